/*
 * Feeds the app manager list with two row kinds: an optional ad row from ad slot 14 at position 0,
 * then one row per app. The ad manager callbacks swap in a newly loaded ad and refresh the list,
 * and preload a replacement after an ad is closed. App rows show icon, name, formatted size and
 * install date, and their uninstall button opens the system uninstall screen for that package.
 */
package com.smart.antivrus.security.smanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private Context context;
    /**
     * Static, so every new adapter replaces the list for all holders of this field.
     */
    public static List<Integer> pendingIds;
    /**
     * Kept by reference, so the activity can change this list's contents and then call
     * notifyDataSetChanged.
     */
    public List<AppInfo> apps;
    /**
     * Non-null means an extra ad row occupies position 0 and every app position shifts down by
     * one.
     */
    private AbstractAd adData = null;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        pendingIds = new ArrayList<>();
        this.apps = apps;
        final AdManager manager = AdCacheService.getAdManager();

        // Fires when an ad for slot 14 finishes loading; storing it and refreshing adds or
        // replaces the top row.
        manager.setResultCallback(14, new AdManager.ResultCallback() {

            @Override
            public void onResult(AbstractAd result) {
                adData = result;
                notifyDataSetChanged();
            }
        });
        // Closing the ad only starts a preload; the old ad stays in adData until the result
        // callback delivers a new one.
        manager.setCloseCallback(14, new AdManager.CloseCallback () {
        	@Override
            public void onClose() {
                manager.preloadAds(14);
            }
        });

        // 从缓存中获取搜索结果广告
        adData = manager.getCachedAd(14);
        // With no cached ad the list starts with apps only, and the preload later reaches the
        // result callback above.
        if (adData == null) {
            // 预加载搜索结果广告
            manager.preloadAds(14);
        }
    }

    @Override
    public int getCount() {

        // For example, 5 apps with an ad loaded give a count of 6.
        return adData != null ? apps.size() + 1 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        if (adData != null) {
            if (position == 0) {
                return adData;
            }
            // With an ad present, list position 3 maps to apps index 2.
            position = position - 1;
        }
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the ad row and type 1 an app row, matching the two types declared below.
        return getItem(position) instanceof AbstractAd ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // 创建广告视图
        if (type == 0) {
            // A recycled view is reused only if its tag is the current ad object, so a newly
            // loaded ad gets a fresh view.
            if (convertView == null || convertView.getTag() != adData) {
                AdViewBinder adViewBinder = adData.createBinder(context, 14);
                convertView = adViewBinder.createView(parent);
                convertView.setTag(adData);

                // Binding happens only when the view is built; a reused view keeps its earlier
                // binding.
                adViewBinder.bindAd(((AbstractAd) getItem(position)).getAd());
            }
        } else {
            final ViewHolder holder;
            // Inflated rows keep their child views in a ViewHolder tag so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_software, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.app_name);
                holder.size = (TextView) convertView.findViewById(R.id.app_size);
                holder.installTime = (TextView) convertView.findViewById(R.id.app_install_time);
                holder.uninstall = (ImageView) convertView.findViewById(R.id.app_uninstall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppInfo app = (AppInfo) getItem(position);
            if (app != null) {
                holder.icon.setImageDrawable(app.getIcon());
                holder.name.setText(app.getName());
                holder.installTime.setText(formatDate(app.getInstallTime()));

                if (app.isMovable()) {
                    holder.size.setText(SizeFormatter.formatSize(app.getCacheSize()));
                } else {
                    holder.size.setText(SizeFormatter.formatSize(app.getCacheSize()));
                }

            }
            // A new listener is set on every bind so the button always uninstalls the app
            // currently shown in this row.
            holder.uninstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setAction(Intent.ACTION_DELETE);// 卸载动作
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package: URI names the app for the system uninstall screen.
                    Uri uri = Uri.parse("package:" + app.getPackageName());
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;

    }

    /**
     * 格式化时间
     *
     * @param date 日期
     */
    public static String formatDate(final long date) {
        Timestamp timestamp = new Timestamp(date);
        String formatted = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            formatted = df.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;

    }

    class ViewHolder {
        ImageView icon; // 图标
        TextView name; // 应用程序名
        TextView size; // 大小
        TextView installTime; // 安装日期
        ImageView uninstall; // 卸载
    }
}
