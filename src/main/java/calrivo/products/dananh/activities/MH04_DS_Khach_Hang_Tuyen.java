package calrivo.products.dananh.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.Adapter_DS_Khach_Hang_Tuyen_Next;
import calrivo.products.dananh.model.Client;
import calrivo.products.dananh.utils.Cache;

/**
 * The clients of the route chosen in MH03 ("routerID"), on MH03's screen with its toolbar, FAB menu
 * and ACTION_FINISH_ACTIVITY. They come 20 at a time; the list asks for the next page with
 * ACTION_LOAD_MORE when its last row is shown. A client opens the next screen of the role.
 */
public class MH04_DS_Khach_Hang_Tuyen extends MH03_Danh_Sach_Tuyen {
    public static final String ACTION_LOAD_MORE = "ACTION_LOAD_MORE";

    private final ArrayList<Client> arrClient = new ArrayList<>();
    private getListClient taskListClient;
    private BroadcastReceiver loadMoreReceiver;
    // Set once a page comes back with fewer than 20 clients.
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Cache.ROUTERNAME);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.setAdapter(new Adapter_DS_Khach_Hang_Tuyen_Next(arrClient));

        loadMoreReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isLastPage) {
                    load();
                }
            }
        };
        registerReceiver(loadMoreReceiver, new IntentFilter(ACTION_LOAD_MORE), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    protected void load() {
        if (taskListClient == null || taskListClient.getStatus() == AsyncTask.Status.FINISHED) {
            taskListClient = new getListClient();
            taskListClient.execute(getIntent().getStringExtra("routerID"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskListClient != null && taskListClient.getStatus() != AsyncTask.Status.FINISHED) {
            taskListClient.cancel(true);
        }
        if (loadMoreReceiver != null) {
            unregisterReceiver(loadMoreReceiver);
        }
    }

    /**
     * Loads the page that follows the clients already listed, with the spinner in place of the list
     * for the first page.
     */
    public class getListClient extends AsyncTask<String, Void, ArrayList<Client>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (arrClient.isEmpty()) {
                pw.setVisibility(View.VISIBLE);
                rela.setVisibility(View.GONE);
                pw.spin();
            }
        }

        @Override
        protected ArrayList<Client> doInBackground(String... params) {
            return ws.getListClientByRouter(params[0], arrClient.size());
        }

        @Override
        protected void onPostExecute(ArrayList<Client> returnResult) {
            super.onPostExecute(returnResult);
            pw.setVisibility(View.GONE);
            rela.setVisibility(View.VISIBLE);
            if (returnResult != null) {
                isLastPage = returnResult.size() < 20;
                arrClient.addAll(returnResult);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
