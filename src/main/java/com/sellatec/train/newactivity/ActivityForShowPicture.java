/*
 * Shows one picture. processBiz reads a URL from the intent extra picture_url and passes it with
 * the ScaleImageView to ImageLoader, and tapping the back image closes the screen. initView must
 * run before processBiz and setListener, since both use the views it finds.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.view.ScaleImageView;

public class ActivityForShowPicture extends BaseAty {
    private ScaleImageView img_show = null;
    private ImageView img_show_back = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_show_picture);
        initView();
        processBiz();
        setListener();
    }


    /**
     * Only the back image is registered in setListener, so any other id falls through to default.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_show_back://返回上页面
                this.finish();
                break;
            default:
                break;
        }

    }

    protected void initView() {
        img_show = (ScaleImageView) findViewById(R.id.img_show);
        img_show_back = (ImageView) findViewById(R.id.img_show_back);
    }

    protected void processBiz() {
        String picture_url = getIntent().getStringExtra("picture_url");
        // Without the extra, nothing is loaded and the image view keeps whatever the layout
        // defines.
        if(picture_url != null){
            ImageLoader.getInstance().displayImage(picture_url,img_show);
        }
    }

    protected void setListener() {
        img_show_back.setOnClickListener(this);
    }
}
