/*
 * A screen listing recommended devices and their withdrawable points. loadRecommands posts a
 * flag-0 request with this device's id, and RecommandResponseHandler fills the adapter or shows an
 * error tip. Confirming a row calls onPointClick, which posts a flag-1 request for that row's id
 * behind a modal progress dialog. WithdrawResponseHandler then awards the points and calls
 * loadRecommands again, so the list shows the withdrawal. The handlers use the package-visible
 * fields directly.
 */
package com.lw.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrew.lw.apollo.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.lw.communication.Device;
import com.lw.communication.DeviceManager;
import com.lw.parameter.ConfigParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecommandActivity extends com.actionbarsherlock.app.SherlockActivity implements View.OnClickListener, OnPointClickListener {

    private static final String RECOMMAND_TAG = "recommand";
    private ListView listView;
    private View emptyView;
    View tipView;
    TextView tipsText;
    ImageView imageView;
    ContentLoadingProgressBar progressBar;
    RecommandAdapter adapter;
    /**
     * The balance passed in by the starting intent, 0 if absent; WithdrawResponseHandler records
     * it with the order.
     */
    int point;
    ProgressDialog progressDialog;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Shared by both requests and by the handlers that parse the replies.
     */
    Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recommand);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        point=getIntent().getIntExtra("point", 0);
        // The context is set before loadRecommands reads ConfigParams.getBaseUrl.
        ConfigParams.setContext(this);
        listView = (ListView) findViewById(R.id.list);
        emptyView =findViewById(R.id.empty);
        tipView=findViewById(R.id.tip);
        tipsText=(TextView) findViewById(R.id.tips);
        imageView=(ImageView)findViewById(R.id.image);
        listView.setEmptyView(emptyView);
        tipView.setOnClickListener(this);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        adapter = new RecommandAdapter(this);
        // The activity is the adapter's listener, so confirmed row clicks arrive in onPointClick.
        adapter.setListener(this);
        listView.setAdapter(adapter);
        loadRecommands();
    }
    /**
     * Also called after every withdraw attempt; it hides the tip and shows the spinner until the
     * response handler swaps them back.
     */
    final void loadRecommands(){
        progressBar.show();
        tipView.setVisibility(View.GONE);
        RecommandRequest recommandRequest=new RecommandRequest();
        DeviceManager deviceManager= DeviceManager.getInstance(this);
        Device device=deviceManager.getDevice();
        recommandRequest.setDevice_id(device.getId());
        recommandRequest.setFlag(0);

        try {
            StringEntity entity=new StringEntity(gson.toJson(recommandRequest),"utf-8");
            httpClient.post(this,ConfigParams.getBaseUrl() + "recommand",entity,"application/json",new RecommandResponseHandler(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == tipView) {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.share) {

            // The action-bar share item opens ShareActivity, just as the tip view does in onClick.
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPointClick(int point, int deviceId) {
        // The dialog is created once and reused; the withdraw handler dismisses it on both success
        // and failure.
        if(progressDialog==null){
            progressDialog=createProgressDialog();
        }
        progressDialog.show();
        RecommandRequest recommandRequest=new RecommandRequest();
        recommandRequest.setDevice_id(deviceId);
        recommandRequest.setFlag(1);
        try {
            StringEntity entity=new StringEntity(gson.toJson(recommandRequest),"utf-8");
            httpClient.post(this, ConfigParams.getBaseUrl() + "recommand", entity, "application/json", new WithdrawResponseHandler(this, point, deviceId));
        } catch (UnsupportedEncodingException e){
            // If the body cannot be encoded, the attempt counts as failed at once: the dialog
            // closes, a toast shows and the list reloads.
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, "提取失败\t", Toast.LENGTH_SHORT).show();
            loadRecommands();
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog;
        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither a touch outside nor back can close it, so it stays open until a handler
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
