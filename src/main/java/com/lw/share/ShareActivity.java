/*
 * A screen for sharing this app's share link. onCreate sets up a ShareManager, renders its URL
 * plus a type parameter as a 300 by 300 QR bitmap, and wires the copy and share buttons. The
 * action-bar share item opens the same share flow as the button. Copying puts the plain URL on the
 * clipboard, without that parameter.
 */
package com.lw.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.andrew.lw.apollo.R;
import com.google.zxing.WriterException;

public class ShareActivity extends com.actionbarsherlock.app.SherlockActivity implements View.OnClickListener {
    private ShareManager shareHelper;
    private ImageView imageView;
    private Button copyButton;
    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shareHelper = ShareManager.create(this);
        // setup runs before getShareUrl is read below.
        shareHelper.setup();
        Bitmap bitmap = null;

        try {
            // If encoding fails, the bitmap stays null and the image view keeps its layout
            // default.
            bitmap = QrCodeEncoder.createQrBitmap(shareHelper.getShareUrl() + "&type=weixin", 300, 300);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        imageView = (ImageView) findViewById(R.id.image);
        copyButton = (Button) findViewById(R.id.copy);
        shareButton=(Button) findViewById(R.id.um_share);

        shareButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);

        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.share) {

            shareHelper.openShare();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if (v == copyButton) {
            // Uses the older android.text.ClipboardManager, which handles plain text only.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(shareHelper.getShareUrl());
            // Reads the clipboard back and compares it with the URL to choose the toast, so a
            // write that did not take is reported as a failure.
            if (shareHelper.getShareUrl().equals(clipboardManager.getText())) {
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show();
            }
        } else if(v==shareButton){
            shareHelper.openShare();
        }
    }
}
