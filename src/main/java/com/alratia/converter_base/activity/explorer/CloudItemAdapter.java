/*
 * List adapter that renders a list of CloudItem entries as rows with an icon, a name and an
 * optional date. Each row view is inflated once and reused through a tag-stored holder. Entries
 * whose type is not supported are drawn with gray names. The static isFileAccepted check is shared
 * with ExplorerActivity, which uses it to ignore taps on those entries.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.data.MimeTypes;
import com.alratia.filemanager.chooser_data.CloudItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CloudItemAdapter extends BaseAdapter {

    private Context context;
    private List<CloudItem> items;

    /**
     * One formatter, created by the first constructor call, is shared by every adapter instance
     * and formats dates as month/day/year.
     */
    private static SimpleDateFormat dateFormat;

    public CloudItemAdapter(Context context, List<CloudItem> items) {
        this.context = context;
        this.items = items;
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_file, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CloudItem item = items.get(position);

        // Folders always get the folder icon. Files get an icon chosen from their MIME type.
        int iconRes = item.isDir() ? R.drawable.ic_explorer_folder : MimeTypes.getIconResByMimeType(item.getType());
        holder.ivIcon.setImageResource(iconRes);

        holder.tvName.setText(item.getName());
        long lastModified = item.getLastModified();

        // A last-modified value of 0 is treated as unknown. Both branches set visibility because a
        // recycled row may still hide or show a date from its previous item.
        if (item.isDir() || lastModified == 0) {
            holder.tvDate.setVisibility(View.GONE);
        } else {
            holder.tvDate.setText(dateFormat.format(new Date(lastModified)));
            holder.tvDate.setVisibility(View.VISIBLE);
        }

        // Both colors are set explicitly because a recycled row keeps the color of its previous
        // item.
        if (!isFileAccepted(holder.ivIcon.getContext(), item)) {
            holder.tvName.setTextColor(Color.GRAY);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
        }

        return convertView;
    }

    // Folders are always accepted; files only when their name ends with a supported source format
    public static boolean isFileAccepted(Context context, CloudItem item) {
        // The source formats are read before the folder check, so the application context must be
        // a BaseApp even for folders. Matching uses a case-sensitive endsWith: with the format
        // ".pdf", "a.pdf" is accepted but "a.PDF" is not.
        List<String> sourceFormats = ((BaseApp) context.getApplicationContext()).getSourceFormats();
        if (item.isDir()) return true;
        for (String format : sourceFormats) {
            if (item.getName().endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the three row views so getView does not have to look them up again for a reused row.
     */
    static class ViewHolder {

        @BindView(R.id.icon)
        ImageView ivIcon;

        @BindView(R.id.name)
        TextView tvName;

        @BindView(R.id.date)
        TextView tvDate;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
