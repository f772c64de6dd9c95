/*
 * Shows the logged-in user's own blog list under a profile header, and starts the flows that add
 * new posts. A short press on the top button opens a dialog to take a photo or pick one from the
 * gallery. A long press opens the text-only composer. The list is paged through getFromApi with
 * getParam's ta_uid, and the header is refreshed on each retrieve and on resume after a profile
 * change. Child screens report back through onActivityResult: request 0 reloads the list when a
 * composer set the shared refresh state, request 2 forwards a captured photo to the picture
 * composer, and request 1024 removes a post that was deleted in the detail screen.
 */
package com.yc.children365.space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.SpaceBlogHeaderView;
import com.yc.children365.universalimageloader.ImageListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的空间 - 我的博客
 */
public class SpaceBlogActivity extends BaseListTaskActivity{
    private SpaceBlogAdapter mAdapter;
    private SpaceBlogHeaderView mHeaderView;
    /**
     * Fixed file URI in the temp image folder. The camera writes to it under request 2, and the
     * same URI is then handed to the picture composer, so each capture overwrites the previous
     * one.
     */
    private Uri imageUri;
    
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.spaceblog_activity);
        
        super.initHeaderByInclude("我的空间");
        
        // Runs before super.onCreate, so baseList and mAdapter are already set when the base list
        // activity's onCreate runs.
        initialList();
        
        super.addActionBack();
        // Both actions bind to the same top_more view, one for a tap and one for a long press. The
        // quoted names match the public methods below and must be kept in step with them when
        // renaming.
        super.addAction(this, "actionSendBlogBtn", R.id.top_more, R.drawable.space_photo_selector);
        super.addLongAction(this, "actionLongSendBlogBtn", R.id.top_more, R.drawable.space_photo_selector);
        
        super.onCreate(savedInstanceState);
        
        File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_space_blog.jpg");
        imageUri = Uri.fromFile(imageFile);

    }

    @Override
    public void actionBack() {
        super.actionBack();
    }
    
    /** 发表博客 */
    public void actionSendBlogBtn() {
        createInsertPhotoDialog();
    }
    
    /** 发表纯文字博客 */
    public void actionLongSendBlogBtn() {
        try{
            Intent it = new Intent();
            it.setClass(SpaceBlogActivity.this, SpaceBlogNoPicActivity.class);
            // Request code 0: on return, onActivityResult reloads the list only if the composer
            // set ACTIVITY_STATE_REFRESH.
            startActivityForResult(it, 0);       
        }catch(Exception ex){
            
        }
    }
    
    /** 初始化列表控件 */
    protected void initialList(){
        mAdapter = new SpaceBlogAdapter(this, Session.getUserID());
        baseList = (MyListView)findViewById(R.id.spacebloglist);        
        mHeaderView = new SpaceBlogHeaderView(this, baseList, Session.getUserID());
        mHeaderView.refresh();
        baseList.setPullLoadEnable(true);
        baseList.setPullRefreshEnable(true);
        baseList.setAdapter(mAdapter);
        baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                try{
                    // The row id is used as the data index rather than the position, because the
                    // adapter's getItemId returns the data index. An id outside the data makes
                    // getItem return null, and the exception that follows is swallowed by the
                    // catch below.
                    SpaceShouBean bean = mAdapter.getItem((int)arg3);
                    // Every post here belongs to the session user, so the bean is stamped with
                    // that user's id and nickname before it is passed on.
                    bean.setUid(Session.getUserID());
                    bean.setUsernikename(Session.getUserNikename());
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    // The index travels with the bean so the detail screen can return it as
                    // delete_pos under request 1024.
                    intent.putExtra("item_pos", (int)arg3);
                    intent.setClass(getApplicationContext(), SpaceShouDetailActivity.class);
                    startActivityForResult(intent, 1024);
                }catch(Exception ex){
                    
                }
            } 
        });
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected Map<String, Object> getParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Passing the user's own id as ta_uid makes the blog list call return this user's posts.
        params.put("ta_uid", Session.getUserID());
        return params;
    }
    
    @Override
    public void doRetrieve(){
        super.doRetrieve();
        mHeaderView.refresh();
    }
    
    
    @Override
    protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
        // When not logged in, this returns an empty list and makes no API call. When logged in, a
        // null or empty API result is turned into null rather than an empty list.
        List<Object> infoList = new ArrayList<Object>();
        if(Session.isLogined()){
        	MainApplication.currentActivityType = CommConstant.ACTIVITY_SPACE_TYPE;
            List<Object> retAllList = MainApplication.mApi.getSpaceBlogList(map);
            if(retAllList==null||retAllList.size()<1){
            	infoList = null;
            }else{
            	infoList = retAllList;
            }
        }
        return infoList;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Another screen signals a profile change through this shared flag. It is reset to normal
        // first, so the header refreshes once per change.
        if(MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_PERSONAL_DATA_CHANGE){
            MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
            if(mHeaderView != null)mHeaderView.refresh();
        }
    }
    
    /** 选择图片来源对话框 */
    protected void  createInsertPhotoDialog(){
        final CharSequence[] items = {getString(R.string.take_a_picture),
                getString(R.string.choose_a_picture), getString(R.string.picture_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.insert_a_picture));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // These shared values are set on every choice, including Cancel, before the switch
                // dispatches.
                MainApplication.imgCount=6 ;
                MainApplication.firstShow=true ;
                switch (item) {
                case 0:
                    openImageCaptureMenu();
                    break;
                case 1:
                    openPhotoLibraryMenu();
                    break;
                case 2:
                    dialog.dismiss();
                    break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 0:
            // Request 0 ignores resultCode, and only the shared state decides whether to reload.
            // It is reset before doRetrieve so a later return does not reload again.
            if(MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_REFRESH){
                MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
                doRetrieve();
            }
            break;
        case 2:
            // The photo is read from the file at imageUri, not from data, because EXTRA_OUTPUT was
            // set. The composer is started with request 0, so posting it leads into the reload
            // branch above.
            if (resultCode == RESULT_OK) {
                Intent it = new Intent(this, SpaceSendBlogPicActivity.class);
                String uriStr = imageUri.toString();
                it.putExtra("uri", uriStr);
                startActivityForResult(it, 0);
            }
            break;
        case 1024:
            // data is null when the detail screen closes without a result, and the -1 default
            // means nothing was deleted.
            if(data !=  null){
                int pos = data.getIntExtra("delete_pos", -1);
                if(pos != -1){
                    mAdapter.deleteSpecifiedItem(pos);
                }
            }
            break;
        }
    }
    
 
    protected void openImageCaptureMenu() {
        try {
            // If no activity can handle the capture intent, the exception is printed and the
            // dialog choice does nothing.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openPhotoLibraryMenu() {
        Intent it = new Intent(this, ImageListActivity.class);
        // Started without a request code, so nothing from the gallery flow comes back through
        // onActivityResult.
        startActivity(it ) ;
    }
}
