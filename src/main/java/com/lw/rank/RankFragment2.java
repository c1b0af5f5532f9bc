/*
 * Shows a list of pay records fetched from a server. onCreate creates the adapter and the empty
 * list, reads this device's id and posts a JSON query; PayResponseHandler later fills payEntities,
 * notifies the adapter and sets loaded and errorMessage. The request starts before any view
 * exists, so onViewCreated checks those fields to choose between the spinner and a stored error.
 * PayAdapter draws each record and highlights the device id when it matches this device.
 */
package com.lw.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.lw.communication.Device;
import com.lw.communication.DeviceManager;
import com.lw.help.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RankFragment2 extends Fragment {
    PayAdapter adapter;
    /**
     * Shared with PayResponseHandler, which clears and refills it; PayAdapter reads it directly,
     * so it must stay the same object.
     */
    List<PayEntity> payEntities;
    /**
     * Null until onViewCreated runs; the handlers check it to know whether the widgets exist yet.
     */
    ContentLoadingProgressBar progressBar;
    TextView errorText;
    /**
     * Stays null unless the request failed; onViewCreated shows it when the view is rebuilt after
     * that failure.
     */
    String errorMessage;
    /**
     * Set by either handler callback, so a view built later knows the reply already arrived.
     */
    boolean loaded;
    private ListView listView;
    private int deviceId;
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onViewCreated");
        listView = (ListView) view.findViewById(R.id.list);
        listView.setEmptyView(view.findViewById(R.id.empty));
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        errorText = (TextView) view.findViewById(R.id.text);
        // Before a reply, show the spinner. After one, any failure text.
        if (!loaded) {
            progressBar.show();
        } else if (errorMessage != null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage);
        }
        listView.setAdapter(adapter);
    }

    private int queryDeviceId() {
        DeviceManager deviceManager = DeviceManager.getInstance(getActivity());
        Device device = deviceManager.getDevice();
        return device.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter and list are created before the request is posted, so the handler always has
        // targets to write into, even if it replies before the view exists.
        adapter = new PayAdapter();
        payEntities = new ArrayList<PayEntity>();
        deviceId = queryDeviceId();
        QueryPayEntity queryPayEntity = new QueryPayEntity();
        queryPayEntity.setFlag(1);

        try {
            Gson gson = new Gson();
            // The query is serialized to JSON and sent as a UTF-8 body with content type
            // application/json; the same Gson instance is passed on to parse the reply.
            StringEntity entity = new StringEntity(gson.toJson(queryPayEntity), "utf-8");
            httpClient.post(getActivity(), "http://payserver.example:7070/MyServer/querypay", entity, "application/json", new PayResponseHandler(this, gson));
        } catch (UnsupportedEncodingException e) {
            // The exception is only printed, so no request is sent and loaded stays false.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView");
        // Inflated without a parent; onViewCreated then finds the list, empty view, spinner and
        // error text in this layout.
        return inflater.inflate(R.layout.list_content, null);
    }

    /**
     * Holds no data of its own and reads the outer payEntities on every call.
     */
    class PayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return payEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every text is overwritten below, and city
            // visibility is set on every branch, so no old values linger.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.query_pay_item, null);
            }
            TextView numberView = (TextView) convertView.findViewById(R.id.number);
            TextView moneyView = (TextView) convertView.findViewById(R.id.money);
            TextView timeView = (TextView) convertView.findViewById(R.id.time);
            TextView positionView = (TextView) convertView.findViewById(R.id.position);
            TextView resultView = (TextView) convertView.findViewById(R.id.result);
            TextView idView = (TextView) convertView.findViewById(R.id.id);
            TextView versionView = (TextView) convertView.findViewById(R.id.version);
            TextView typeView = (TextView) convertView.findViewById(R.id.type);
            TextView cityView = (TextView) convertView.findViewById(R.id.city);
            PayEntity payEntity = payEntities.get(position);
            // The number goes through AppUtils.maskPhone before it is displayed.
            numberView.setText("号码:" + AppUtils.maskPhone(payEntity.getNumber()));
            moneyView.setText("金额：" + payEntity.getMoney());
            timeView.setText("兑换时间：" + payEntity.getTime());
            // Records from this device show their id in green through an HTML font tag; other
            // records show it plain.
            if (isOwnDevice(payEntity.getDeviceId())) {
                idView.setText(Html.fromHtml("编号:<font color = '#11aa11'>" + payEntity.getDeviceId() + "</font>"));
            } else {
                idView.setText("编号:" + payEntity.getDeviceId());
            }
            versionView.setText("版本:" + payEntity.getVersion());
            positionView.setText(position + 1 + "");
            resultView.setText("处理状态：" + getDealStatus(payEntity.getDeal()));
            // Type 1 with a non-empty kind shows that kind plus the city. Type 1 without a kind
            // shows the same label getTypeName gives for 1. Other types use getTypeName and hide
            // the city.
            if (payEntity.getType() == 1) {
                String kind = payEntity.getKind();
                if (!TextUtils.isEmpty(kind)) {
                    typeView.setText("类型:" + kind);
                    cityView.setText("" + payEntity.getCity());
                    cityView.setVisibility(View.VISIBLE);
                } else {
                    typeView.setText("类型:话费");
                    cityView.setVisibility(View.GONE);
                }
            } else {
                typeView.setText("类型:" + getTypeName(payEntity.getType()));
                cityView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Types 1 to 4 map to fixed labels; any other value, including 0 or a negative, gets the
         * default label.
         */
        private String getTypeName(int type) {
            String kind;
            switch (type) {
                case 1:
                    kind = "话费";
                    break;
                case 2:
                    kind = "支付宝";
                    break;
                case 3:
                    kind = "Q币";
                    break;
                case 4:
                    kind = "财付通";
                    break;
                default:
                    kind = "旧版本";
                    break;
            }
            return kind;
        }

        private boolean isOwnDevice(int deviceId) {
            return RankFragment2.this.deviceId == deviceId;
        }

        /**
         * Returning false for every position makes the rows neither clickable nor selectable.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Codes 0 and 1 have fixed labels here; any other code is described by DealStatusHelper.
         */
        private CharSequence getDealStatus(int deal) {
            if (deal == 0) {
                return "待处理";
            } else if (deal == 1) {
                return "已处理";
            } else {
                return DealStatusHelper.describe(deal);
            }
        }
    }
}
