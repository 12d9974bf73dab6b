/*
 * Lets the user pick which risky apps to uninstall and returns the choice as a boolean array
 * aligned with the list it was given. With no incoming selection it creates an all-false array and
 * ticks the select-all box, whose listener has already been set and so turns every flag on. Each
 * row binds its checkbox to one array slot; OK returns the array, while cancel and back return no
 * selection.
 */
package com.smart.antivrus.security.security.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.utils.VirusDescriptionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UninstallListActivity extends BaseActivity {
    private ArrayList<ScanInfo> virusList = null;
    /**
     * One flag per list entry; rows and the select-all box both write into this same array.
     */
    private boolean[] selectedFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_list);
        virusList = getIntent().getParcelableArrayListExtra("input_antivirus_list");
        final RiskAppAdapter adapter = new RiskAppAdapter();
        CheckBox totalSelectView = (CheckBox) findViewById(R.id.total_select);
        // Registered before the default selection below, so setChecked(true) runs this listener
        // and fills every flag.
        totalSelectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every flag and then redraws all rows so their boxes match.
                for (int i = 0; i < selectedFlags.length; i++) {
                    selectedFlags[i] = isChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });
        boolean[] selectedList = getIntent().getBooleanArrayExtra("input_selected_list");
        if (selectedList == null) {
            // Starts all false; the select-all box set just after is what marks them all selected.
            selectedFlags = new boolean[virusList.size()];
            totalSelectView.setChecked(true);
        } else {
            // The caller's earlier choice, shown as it was returned last time.
            selectedFlags = selectedList;
        }
        RecyclerView riskListView = (RecyclerView) findViewById(R.id.antivirus_list);
        riskListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        riskListView.setAdapter(adapter);
    }

    private class RiskAppAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RiskAppViewHolder(LayoutInflater.from(UninstallListActivity.this).inflate(R.layout.item_risky_app, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RiskAppViewHolder viewHolder = (RiskAppViewHolder) holder;
            viewHolder.bind(virusList.get(position), position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public int getItemCount() {
            return virusList.size();
        }
    }

    /**
     * Holds one row's views; bind fills them for the app at that position.
     */
    private class RiskAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView installMsgView;
        private CheckBox checkBox;
        private TextView riskDescriptionView;

        private RiskAppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.title);
            installMsgView = (TextView) itemView.findViewById(R.id.install_msg);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            riskDescriptionView = (TextView) itemView.findViewById(R.id.risky_description);
        }

        public void bind(ScanInfo info, final int position) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            // Each lookup has its own try, so a package that is no longer installed leaves only
            // that field unset instead of failing the row.
            try {
                packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                // The pattern starts with a slash, so the text reads version, three spaces, then
                // the date of the last update.
                SimpleDateFormat sdf = new SimpleDateFormat("/yyyy/MM/dd", Locale.getDefault());
                installMsgView.setText(String.format("%s   %s", packageInfo.versionName, sdf.format(new Date(packageInfo.lastUpdateTime))));
            }
            try {
                iconView.setImageDrawable(pm.getApplicationIcon(info.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                nameView.setText(pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Turns the engine's description into string resource ids, one line per id.
            List<Integer> riskDescriptionList = VirusDescriptionUtil.getDescriptionResList(UninstallListActivity.this, info.virusDescription);
            StringBuilder risks = new StringBuilder();
            for (Integer i : riskDescriptionList) {
                risks.append(getResources().getString(i)).append("\n");
            }
            riskDescriptionView.setText(risks.toString());
            // Replaced before setChecked, so a recycled row's old listener cannot write this row's
            // state into another position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedFlags[position] = isChecked;
                }
            });
            // Restores this row's stored choice; the new listener writes the same value back.
            checkBox.setChecked(selectedFlags[position]);
        }
    }

    public void ok(View v) {
        Intent i = new Intent();
        // Returns the array edited in place by rows and the select-all box.
        i.putExtra("output_selected_list", selectedFlags);
        setResult(RESULT_OK, i);
        finish();
    }

    public void cancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
