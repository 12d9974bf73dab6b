package com.smart.antivrus.security.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.util.StringUtil;
import com.smart.antivrus.security.common.util.TitleFormatter;
import com.smart.antivrus.security.junk.model.BaseJunk;
import com.smart.antivrus.security.junk.model.JunkItem;
import com.smart.antivrus.security.junk.model.JunkMergeList;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Flattens all groups into one list with a sticky header per group. A position maps to its group
 * by subtracting each group's size in turn.
 */
final class JunkListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private List<JunkMergeList> groups;
    /**
     * Selection per item. Items absent from the map have not been bound yet; binding adds them as
     * selected, and isItemChecked counts them as selected too.
     */
    private HashMap<JunkItem, Boolean> selectedItems = new HashMap<JunkItem, Boolean>();
    /**
     * Holds one flag per group, so group indexes must stay below 5.
     */
    boolean[] groupChecked = {true, true, true, true, true};

    private boolean selectAll = false;

    JunkListAdapter(Context context, List<JunkMergeList> groups) {
        this.groups = groups;
        this.context = context;

            // Every item present at construction starts selected.
            if (this.groups != null) {
                for (int i = 0; i < this.groups.size(); i++) {
                    JunkMergeList group = this.groups.get(i);
                    for(BaseJunk base : group.items){
                        JunkItem junk = (JunkItem)base.getPayload();
                        if (!selectedItems.containsKey(junk)) {
                            selectedItems.put(junk, true);
                        }
                    }
                    // Empty groups get a size 0 "Empty" placeholder so their header still shows
                    // without changing the selected total.
                    if (group.items.size() == 0) {
                        JunkItem item = new JunkItem(0, null, 0, null, 0, false, null, null, null, null);
                        item.label = "Empty";
                        BaseJunk placeholder = new BaseJunk();
                        placeholder.setPayload(item);
                        this.groups.get(i).items.add(placeholder);
                    }
                }
            }
        updateTotal();
    }

    private Drawable loadApkIcon(String apk) {
        if (!TextUtils.isEmpty(apk)) {
            Drawable d = null;
            try {
                // loadIcon resolves resources through sourceDir, so both fields point at the
                // archive path.
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);

                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    appInfo.sourceDir = apk;
                    appInfo.publicSourceDir = apk;
                    d = appInfo.loadIcon(context.getPackageManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A valid path always returns an icon, falling back to the not-installed one. An empty
            // path returns null.
            if (d == null)
                d = context.getResources().getDrawable(R.drawable.ic_not_installation);
            return d;
        }

        return null;
    }

    private int getGroupSize(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    private Drawable loadAppIcon(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Drawable d = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo packageInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (packageInfo != null) {
                    d = packageInfo.loadIcon(pm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null on failure; callers supply their own fallback.
            return d;
        }
        return null;
    }

    private int getGroupCount() {
        return groups.size();
    }

    @Override
    public final boolean isEmpty() {
        int groupSizes = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            groupSizes += getGroupSize(i);
        }

        return groupSizes == 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                JunkMergeList group = groups.get(i);
                if (group != null && group.items != null) {
                    count += group.items.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int i;
        // With group sizes 3 and 2, position 4 gives group 1, item 1. Positions past the end give
        // null.
        for (i = 0; i < groups.size(); ++i) {
            JunkMergeList group = groups.get(i);
            if (position < group.items.size()) {
                return group.items.get(position);
            }
            position -= group.items.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // position must be below getCount(), or this is null.
        BaseJunk baseItem = (BaseJunk) getItem(position);
        assert baseItem != null;

        final JunkItem junkItem = (JunkItem) baseItem.getPayload();
        ItemHolder itemHolder;

        // Rows are recycled, so every listener below is reassigned on each bind.
        if (v == null) {
            itemHolder = new ItemHolder();
            v = itemHolder.inflate(parent);
            v.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) v.getTag();
        }

        itemHolder.sizeView.setText(StringUtil.format(context, junkItem.size));

        itemHolder.nameView.setText(junkItem.label);
        bindIcon(itemHolder.iconView, junkItem, (int)getHeaderId(position));

        if (!selectedItems.containsKey(junkItem)) {
            selectedItems.put(junkItem, true);
        }

        // CheckBox fires onCheckedChanged before onClick, so the map is already updated when the
        // total is recomputed.
        itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTotal();
            }
        });

        // Set before setChecked below, so binding a recycled row fires it with this row's own
        // value and rewrites the same entry.
        itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                selectedItems.put(junkItem, isChecked);

                int group = (int)getHeaderId(position);
                JunkMergeList jGroup = groups.get(group);
                // 更新groupBox的选择状态
                if (jGroup.items.size() > 0) {
                        // The group box is recomputed only when this item's new state differs from
                        // it. Items with no entry are ignored.
                        if (groupChecked[group] != isChecked) {
                            boolean isAllSelected = true;
                            Boolean itemChecked;
                            // update the group check box
                            for(int i = 0; i < jGroup.items.size(); i++){
                                itemChecked = selectedItems.get(jGroup.items.get(i).getPayload());
                                if (itemChecked != null) {
                                    isAllSelected = isAllSelected && itemChecked;
                                }
                            }
                            groupChecked[group] = isAllSelected;
                            notifyDataSetChanged();
                        }
                    }
            }
        });

        // The entry always exists here because of the put above.
        itemHolder.checkBox.setChecked(selectedItems.get(junkItem));

        return v;
    }

    /**
     * type is the group index; the first switch sets that group's default icon.
     */
    private void bindIcon(ImageView iconView, JunkItem junkItem, int type){
        switch (type){
            case 0:
                iconView.setImageResource(R.drawable.ic_cache_garbage);
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_not_installation);
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_residual_files);
                break;
            case 3:
                iconView.setImageResource(R.drawable.ic_ad_caches);
                break;
        }

        // these categories keep the group icon
        switch (junkItem.category) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 41:
                return;
            default:
                break;
        }

        // Other categories pick their icon by item type.
        switch (junkItem.type) {
            case 1: {
                // The archive icon is cached on the item, so the file is parsed only once.
                if (junkItem.icon == null) {
                    junkItem.icon = loadApkIcon(junkItem.path);
                }
                if (junkItem.icon != null) {
                    iconView.setImageDrawable(junkItem.icon);
                } else {
                    iconView.setImageResource(R.drawable.ic_not_installation);
                }
                break;
            }
            case 2:
            case 5:
            case 22:
            case 23: {
                break;
            }
            case 4: {
                // Type 4 shows the clipboard icon when checked, otherwise the icon of the package
                // named by name.
                if (junkItem.checked) {
                    iconView.setImageResource(R.drawable.clipboard);
                } else {
                    Drawable d = loadAppIcon(junkItem.name);
                    if (d != null) {
                        iconView.setImageDrawable(d);
                    } else {
                        iconView.setImageResource(R.drawable.ic_not_installation);
                    }
                }
                break;
            }
            default:
                if (junkItem.thumbnail != null) {
                    iconView.setImageBitmap(junkItem.thumbnail);
                }
                break;
        }
    }

    boolean isItemChecked(JunkItem item) {
        Boolean value = selectedItems.get(item);
        // Items with no entry (rows never shown) count as checked, as binding would mark them.
        return value == null || value;
    }

    @Override
    public View getHeaderView(final int position, View v, ViewGroup parent) {
        HeaderHolder holder;

        if (v == null) {
            holder = new HeaderHolder();
            v = holder.inflate(parent);
            v.setTag(holder);
        } else {
            holder = (HeaderHolder) v.getTag();
        }

        final int groupId = (int)getHeaderId(position);
        // getHeaderId returns groups.size() for positions past the end, so this guard skips them.
        if(groupId < groups.size()) {
            final JunkMergeList group = groups.get(groupId);
            holder.sizeView.setText(TitleFormatter.format(group, holder.sizeView.getText().toString(), context));
            holder.nameView.setText(getGroupTitle(groupId));

            // listener of group checkbox
            final HeaderHolder header = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click arrives after the toggle, so this is the new state, applied to
                    // every item in the group.
                    boolean checked = header.checkBox.isChecked();
                    for(BaseJunk junk: group.items){
                        selectedItems.put(((JunkItem)junk.getPayload()), checked);
                        if (((JunkItem)junk.getPayload()).label.equals("NVIDIA Tegra Services")) {
                            System.out.println("");
                        }
                    }
                    notifyDataSetChanged();
                    updateTotal();
                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Keeps groupChecked in step, including when setChecked below fires it.
                    groupChecked[groupId] = isChecked;
                }
            });

            holder.checkBox.setChecked(groupChecked[groupId]);
        }

        return v;
    }

    /**
     * 获取当前选中的Junk总大小
     *
     * @return 选中Junk文件总大小
     */
    private long getSelectedTotal() {
        // Sums sizes across all groups, rows never drawn included; placeholders add 0.
        long totalSize = 0;
        for (JunkMergeList group : groups) {
            for (BaseJunk junk : group.items) {
                JunkItem item = (JunkItem) junk.getPayload();
                if (isItemChecked(item)) {
                    totalSize += item.size;
                }
            }
        }
        return totalSize;
    }

    private void updateTotal() {
        // Pushes the selected total through JCActivity's static entry point.
        JCActivity.postSizeUpdate(getSelectedTotal());
    }

    private String getGroupTitle(int groupId) {
        // Ids above 4 leave the title null.
        String title = null;
        switch (groupId) {
            case 0:
                title = context.getString(R.string.cache_garbage);
                break;
            case 1:
                title = context.getString(R.string.not_installation);
                break;
            case 2:
                title = context.getString(R.string.residual_files);
                break;
            case 3:
                title =  context.getString(R.string.ad_caches);
                break;
            case 4:
                title = context.getString(R.string.the_cache);
                break;
        }

        return title;
    }

    @Override
    public long getHeaderId(int position) {
        // With group sizes 3 and 2, positions 0–2 give 0, 3–4 give 1, and anything later gives 2.
        int i;
        for (i = 0; i < groups.size(); ++i) {
            JunkMergeList group = groups.get(i);
            if (position < group.items.size()) {
                return i;
            }

            position -= group.items.size();
        }

        return groups.size();
    }

    private class ItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        View inflate(ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_junk_second_level, parent, false);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            return itemView;
        }
    }

    private class HeaderHolder {
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        View inflate(ViewGroup parent) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_junk_header, parent, false);
            nameView = (TextView) headerView.findViewById(R.id.name);
            sizeView = (TextView) headerView.findViewById(R.id.size);
            checkBox = (CheckBox) headerView.findViewById(R.id.check);
            return headerView;
        }
    }
}
