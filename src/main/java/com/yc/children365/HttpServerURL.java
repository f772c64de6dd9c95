/*
 * Holds the server addresses the app builds its requests and media links from, as mutable static
 * strings. Each specific URL is a fixed path appended to one of a few base URLs, so a base must be
 * set before the strings derived from it are rebuilt. setServerUrl replaces every base and
 * recomputes all derived strings from one host prefix, while printServerUrl logs the main ones.
 */
package com.yc.children365;

import android.util.Log;

public class HttpServerURL {
    public static String portalURL =  "http://203.0.113.10/yicheng/srvip.txt";
    /**
     * Static fields initialize in declaration order, so these base fields must stay above the
     * derived ones below that read them.
     */
    public static String baseServerURL =   CommConstant.SERVICE_HOST_IP + "/yicheng_mobile";
    public static String baseBbsServerURL =    CommConstant.SERVICE_HOST_IP_BBS + "/bbs" ;
    public static String basePhotoURL =   CommConstant.SERVICE_HOST_IP_BBS ;
    
    public static String serverURL =   baseServerURL + "/mobileJson";
    public static String serverPaPic = baseBbsServerURL+ "/data/attachment/common/";  
    public static String serverForumPic = baseBbsServerURL+ "/data/attachment/forum/";    
    public static String serverKidPic = baseBbsServerURL+ "/data/attachment/kidsPhotos/"; 
    public static String serverBookShelfPic = baseServerURL + "/mobile/books/book_img/";  
    public static String serverEbookPdfUrl = baseServerURL + "/mobile/books/book_pdf/";  
    public static String serverDiaryPic = baseBbsServerURL+ "/data/attachment/album/";  
    public static String serverPhotoUploadUrl = baseServerURL + "/phoneUpload"; 
    public static String serverSpaceBgUrl = CommConstant.SERVICE_HOST_IP_BBS + "/kids/userBG_img/";
    public static String serverKidMedia = CommConstant.SERVICE_HOST_IP_BBS+"/";

    public static void printServerUrl(){
    	Log.i("Rowan","baseServerURL=" + baseServerURL);
    	Log.i("Rowan","baseBbsServerURL=" + baseBbsServerURL);
    	Log.i("Rowan","serverURL=" + serverURL);
    	Log.i("Rowan","basePhotoURL=" + basePhotoURL);
    }
    
    /**
     * 执行服务器切换
     * @param permisionIP 新的服务器地址
     */
    public static void setServerUrl(String permisionIP){
    	// Bases are assigned first because each derived string below concatenates them; given
    	// prefix P, serverURL becomes P:8080/yicheng_mobile/mobileJson while serverForumPic
    	// becomes P/bbs/data/attachment/forum/ with no port.
    	baseServerURL =  permisionIP +":8080/yicheng_mobile";
    	baseBbsServerURL =   permisionIP + "/bbs"; 
    	basePhotoURL =   permisionIP ;
    	
        serverURL =   baseServerURL+ "/mobileJson" ; 
        serverPaPic = baseBbsServerURL+ "/data/attachment/common/";  
     	serverForumPic = baseBbsServerURL+"/data/attachment/forum/";    
        serverBookShelfPic = baseServerURL+ "/mobile/books/book_img/";  
        serverEbookPdfUrl = baseServerURL+"/mobile/books/book_pdf/";  
        serverDiaryPic = baseBbsServerURL+ "/data/attachment/album/";  
        serverPhotoUploadUrl = baseServerURL + "/phoneUpload" ; 
        serverKidPic = baseBbsServerURL+ "/data/attachment/kidsPhotos/";
        // These two are built from the prefix directly rather than from the bbs base.
        serverSpaceBgUrl = permisionIP + "/kids/userBG_img/";
        serverKidMedia = permisionIP + "/";
     }
 }
