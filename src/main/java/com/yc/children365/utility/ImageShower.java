/*
 * Full-screen activity that shows the image named by the "picture_url" extra through the inherited
 * imageLoader. Tapping the background or the image closes it, and the button saves the picture
 * through DHCUtil.
 */
package com.yc.children365.utility;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

public class ImageShower extends BaseActivity {

    private RelativeLayout show_big_picture_ll;
    private ImageView show_big_picture;
    private Button downloadpic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);

        show_big_picture_ll = (RelativeLayout) findViewById(R.id.show_big_picture_ll);
        show_big_picture_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });
        show_big_picture = (ImageView) findViewById(R.id.show_big_picture);

        final String imageUrl = getIntent().getStringExtra("picture_url");
        // The image loads asynchronously and is shown in the view once the load finishes.
        imageLoader.displayImage(imageUrl, show_big_picture);
        show_big_picture.setClickable(true);

        show_big_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button clears its own listener on the first tap, so the picture is saved at most
        // once per opening of this screen.
        downloadpic = (Button) findViewById(R.id.show_big_picture_button);
        downloadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHCUtil.downloadAndSavePic(imageUrl, imageLoader);
                // allow only one download per click
                downloadpic.setOnClickListener(null);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }
}
