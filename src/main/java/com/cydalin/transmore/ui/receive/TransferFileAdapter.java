/*
 * RecyclerView adapter that lists file transfers and lets the user cancel a running one.
 * onBindViewHolder fills a TransferViewHolder from a TransferFile, showing a progress bar and a
 * Cancel button while status is 0 and a coloured status text otherwise. The button carries its
 * TransferFile as a tag; onClick reads it after a confirm dialog, stores its receive id in
 * cancelingReceiveId so later binds show it as cancelling, and sends a cancel status both to the
 * transfer's IP through a lazily created Volley queue and to a web endpoint on a background
 * thread.
 */
package com.cydalin.transmore.ui.receive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TransferFile;
import com.cydalin.transmore.ui.BaseRecyclerAdapter;
import com.cydalin.transmore.util.HttpUtils;
import com.cydalin.transmore.util.LogUtils;
import com.cydalin.transmore.util.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransferFileAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    /**
     * Volley queue, created by the first sendStatusRequest and reused for every later request from
     * this adapter.
     */
    RequestQueue presenter;

    /**
     * Receive id of the last transfer the user confirmed cancelling; only one is kept, so a second
     * cancel replaces the first.
     */
    private String cancelingReceiveId;

    public TransferFileAdapter(Context context, List<Object> items) {
        // Twelve-hour clock with an AM/PM marker, using the default locale.
        this.dateFormat = new SimpleDateFormat("hh:mm aa");
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        baseHolder.itemView.setTag(position);
        TransferViewHolder holder = (TransferViewHolder) baseHolder;
        TransferFile transferFile = (TransferFile) items.get(position);
        holder.nameText.setText(context.getString(R.string.name) + " " + transferFile.getTransferDevice());
        holder.timeText.setText(dateFormat.format(transferFile.getTime() == null ? new Date() : transferFile.getTime()));
        // onClick reads this tag back to find which transfer to cancel.
        holder.actionButton.setTag(transferFile);
        long totalSize = transferFile.getTotalSize();
        String size = StorageUtils.formatFileSize(totalSize);
        // Both sizes are the total, so a row that is not running reads total/total; the status 0
        // branch overwrites this text.
        String sizeInfo = String.format(Locale.US, "%d files, %s/%s", transferFile.getCountFile(), size, size);
        holder.sizeText.setText(sizeInfo);

        LogUtils.log("onBindViewHolder:" + position + "--" + transferFile.getStatus());

        // A transfer the user has asked to cancel is shown as cancelling
        if (cancelingReceiveId != null && cancelingReceiveId.equalsIgnoreCase(transferFile.getReceiveId())) {
            // Compared ignoring case; -2 is written into the TransferFile itself, so it stays even
            // after cancelingReceiveId changes.
            transferFile.setStatus(-2);
        }

        // Status 0 takes the else branch with progress; any other value shows status text, with
        // unknown values shown as finished.
        if (!(transferFile.getStatus() == 0)) {

            holder.progressBar.setVisibility(View.GONE);
            holder.actionButton.setText(context.getString(R.string.share));
            // With clicks off, the Share-labelled button cannot reach the cancel dialog while the
            // transfer is not running.
            holder.actionButton.setClickable(false);
            holder.statusText.setVisibility(View.VISIBLE);
            switch (transferFile.getStatus()) {
                case 1:
                    holder.statusText.setText(R.string.transfer_finished);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    break;
                case 2:
                    holder.statusText.setText(R.string.transfer_discard);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    break;
                case -1:
                    holder.statusText.setText(R.string.transfer_incomplete);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_error));
                    break;
                case -2:
                    holder.statusText.setText(R.string.transfer_canceling);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_error));
                    break;
                case -3:
                    holder.statusText.setText(R.string.transfer_canceled);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_error));
                    break;
                default:
                    holder.statusText.setText(R.string.transfer_finished);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    break;
            }

        } else {
            // Progress is capped at 100 before scaling, and multiplying first keeps whole bytes:
            // 2,000,000 bytes at 37 gives 740,000, and at 150 gives the full 2,000,000. The
            // progress bar still receives the uncapped value.
            long processSize = totalSize * (transferFile.getProcess() > 100 ? 100 : transferFile.getProcess()) / 100;
            String sizeProgress = String.format(Locale.US, "%d files, %s/%s", transferFile.getCountFile(), StorageUtils.formatFileSize(processSize), size);
            holder.sizeText.setText(sizeProgress);
            holder.progressBar.setProgress(transferFile.getProcess());
            holder.actionButton.setText(context.getString(R.string.cancel));
            holder.actionButton.setClickable(true);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the row button's id opens the dialog; clicks from any other view are ignored.
        if (view.getId() == R.id.btn_action) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("");
            dialog.setMessage(context.getString(R.string.cancel_receive_file));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // The tag is read when OK is pressed, so it is whichever TransferFile is bound
                    // to this button at that moment.
                    final TransferFile tag = (TransferFile) view.getTag();
                    cancelingReceiveId = tag.getReceiveId();

                    Map<String, String> sendParams = new HashMap<>();
                    // These four values are sent as one JSON string under the form field param by
                    // sendStatusRequest.
                    sendParams.put("code", "200");
                    sendParams.put("key", tag.getKey());
                    sendParams.put("id", tag.getReceiveId());
                    sendParams.put("taskstatus", "Cancel");
                    sendStatusRequest(sendParams, tag.getIp(), tag.getReceiveId(), tag.getKey());

                    // Runs on its own thread, off the UI thread that handles the dialog;
                    // exceptions are only printed, so a failed post is not shown to the user.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "http://https://api.example/v1//key/set-status";
                                String params = "key=" + tag.getKey() + "&status=5";
                                HttpUtils.post(url, params);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            // Colours are set in onShow because AlertDialog creates its buttons only when shown;
            // getButton returns null before that.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(0x33, 0x67, 0xd6));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(0x33, 0x67, 0xd6));
                }
            });
            dialog.show();
        }
    }

    private void sendStatusRequest(Map<String, String> sendParams, String ip, String receiveid, String key) {
        // ip, receive id and key are placed in the URL as given; id and key are also sent in the
        // body JSON.
        String url = String.format(Locale.US, "http://%s/setstatus?id=%s&key=%s", ip, receiveid, key);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.log("response :" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                LogUtils.logError("error :" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("param", new Gson().toJson(sendParams));
                return params;
            }
        };

        // Created lazily, so an adapter that never cancels builds no queue.
        if (presenter == null)
            presenter = Volley.newRequestQueue(context);
        presenter.add(postRequest);
    }

}
