/*
 * Shows the invite screen with a link text and a QR code image: tapping the link passes it to
 * DHCUtil.shortClick, and long-pressing the image opens a one-item dialog whose item saves the
 * image. Saving snapshots the ImageView's drawing cache into a Bitmap, inserts it into the system
 * media store, resolves the returned content URI to a file path and broadcasts a media-scan
 * request for that file. A second routine writes the same snapshot as a PNG file in the external
 * storage root.
 */
package com.yc.children365.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InviteActivity extends BaseActivity {
	private TextView tvLine1_url;
	private ImageView ivLamapa;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls have to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.more_invite);
		initHeaderByInclude(R.string.more_invite_title);

		tvLine1_url = (TextView) findViewById(R.id.tvLine1_url);
		ivLamapa = (ImageView) findViewById(R.id.ivLamapa);

		addActionBack();
		
		super.saveCommEvent(CommConstant.COMM_EVENT_MORE_INVITE);
		
        tvLine1_url.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DHCUtil.shortClick(tvLine1_url, InviteActivity.this);
			}
		});
        
        // Long press on the QR code image offers saving it
        ivLamapa.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				copyDialog();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
	
	private Dialog copyDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
		.setItems(new String[]{ "保存到手机" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveBmpToSDCard();
					}
				}).create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		return dialog;
	}
	
	private void saveBmpToSDCard()
	{
		// The cache must be enabled to get a bitmap, and the copy is taken before disabling it
		// because turning the cache off releases the cached bitmap.
		ivLamapa.setDrawingCacheEnabled(true);  
		Bitmap sbmp = Bitmap.createBitmap(ivLamapa.getDrawingCache());  
		ivLamapa.setDrawingCacheEnabled(false);

		// The image goes into the system media store under the title "myPhoto". The returned content
		// URI is resolved to a file path for the media scanner broadcast below.
		String path = MediaStore.Images.Media.insertImage(MainApplication.context.getContentResolver(), sbmp, "myPhoto", "");
		// insertImage yields null when the insert fails, so neither the scan broadcast nor the
		// success toast happens.
		if (path == null) {
			MainApplication.ShowCustomToast(this, "二维码图片保存失败！");
			return;
		}
		String filePath = null;
		Cursor cursor = MainApplication.context.getContentResolver().query(Uri.parse(path),
				new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
		// A null or empty cursor leaves filePath null, which skips the broadcast but still shows
		// the success toast.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(0);
			}
			cursor.close();
		}
		if (filePath != null) {
			File f = new File(filePath);
			// The scan request makes the media store index the file at the resolved path.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(f);
			intent.setData(uri);
			MainApplication.context.sendBroadcast(intent);
		}
		MainApplication.ShowCustomToast(R.string.system_download_picture_string);
	}
	
	private void saveBmpToSDCard1() {
		ivLamapa.setDrawingCacheEnabled(true);  
		Bitmap sbmp = Bitmap.createBitmap(ivLamapa.getDrawingCache());  
		ivLamapa.setDrawingCacheEnabled(false);

		String msg = "二维码图片保存失败！";
		FileOutputStream m_fileOutPutStream = null;
		// The name is fixed, so each save replaces the file written by the previous one.
		String filepath = Environment.getExternalStorageDirectory()
				  + File.separator + "lamapa.png";
		try {
			m_fileOutPutStream = new FileOutputStream(filepath);

			// The message switches to the saved path only once the stream has opened.
			msg = "二维码图片保存到:" + filepath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	    sbmp.compress(Bitmap.CompressFormat.PNG, 100, m_fileOutPutStream);
		try {
			m_fileOutPutStream.flush();
			m_fileOutPutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		MainApplication.ShowCustomToast(this, msg);
	}

	private Bitmap bitmap;

	@Override
	public void actionBack() {
		super.actionBack();
	}
}
