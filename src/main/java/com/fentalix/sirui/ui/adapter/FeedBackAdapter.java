/*
 * Shows a conversation of IM entries as chat bubbles: entries of type 0 go in the right-hand
 * layout with a fixed avatar, and any other type goes in the left-hand layout with a different
 * fixed avatar. Each entry holds either text or, when isImg() is true, an image URI that the
 * shared ImageLoader loads while a progress bar spins. A time header appears above an entry when
 * its show time is not empty. parseTime fills those show times, and getView only reads them.
 * recordDate is static, so parseTime and setData reset it for every instance at once.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.model.entity.portal.IM;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    /**
     * Held by reference: setData clears and refills this same list, so it must be mutable and must
     * not be the list passed to setData.
     */
    private List<IM> mData = null;

    private LayoutInflater mInflater;

    public String content;
    public String tel;

    /**
     * Time of the last entry that parseTime stamped after index 0; static, so it is shared by all
     * instances.
     */
    private static Date recordDate = null;

    private ImageLoader imageLoader;
    private DisplayImageOptions mImageOptions,contentImageOptions;

    public final class ViewHolder {
        public ViewGroup layout_left;

        public ImageView iv_friend_photo;
        public TextView tv_friend_message;
        public ImageView iv_friend_image;
        public ProgressBar loading_left;

        public ViewGroup layout_right;

        public ImageView iv_my_photo;
        public TextView tv_my_message;
        public ImageView iv_my_image;
        public ProgressBar loading_right;

        public TextView tv_time;
    }

    public FeedBackAdapter(Context context,  List<IM> mData) {

        this.mData = mData;

        mInflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // Avatar options: a fallback image for empty or failed URIs, caching, and a rounded
        // displayer with a 360-pixel corner radius.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_404)
                .showImageOnFail(R.drawable.image_404)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        // Message-image options: a loading placeholder while fetching or for an empty URI, and an
        // error image on failure.
        contentImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_load)
                .showImageForEmptyUri(R.drawable.img_load)
                .showImageOnFail(R.drawable.img_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * Refills the list in place rather than swapping the reference, so the list given to the
     * constructor now holds the new entries.
     */
    public void setData(List<IM> imList){
        mData.clear();
        mData.addAll(imList);
        this.recordDate = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null and 0 for every position, so rows cannot be looked up through the adapter;
     * entries are read straight from mData in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        //convertView为null的时候初始化convertView。
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_feed_back, null);
            holder.layout_left = (ViewGroup) convertView.findViewById(R.id.layout_left);
            holder.iv_friend_photo = (ImageView) convertView.findViewById(R.id.iv_friend_photo);
            holder.tv_friend_message = (TextView) convertView.findViewById(R.id.tv_friend_message);
            holder.iv_friend_image = (ImageView) convertView.findViewById(R.id.iv_friend_image);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.loading_left = (ProgressBar) convertView.findViewById(R.id.loading_left);
            holder.layout_right = convertView.findViewById(R.id.layout_right);
            holder.iv_my_photo = convertView.findViewById(R.id.iv_my_photo);
            holder.tv_my_message = convertView.findViewById(R.id.tv_my_message);
            holder.iv_my_image = convertView.findViewById(R.id.iv_my_image);
            holder.loading_right = (ProgressBar) convertView.findViewById(R.id.loading_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final IM feedback = mData.get(position);
        // Only an empty string hides the header; rows are recycled, so both branches set the
        // visibility explicitly.
        if (!"".equals(feedback.getShowTime())){
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(feedback.getShowTime());
        } else
            holder.tv_time.setVisibility(View.GONE);

        // Both spinners are reset because a recycled row may still show one from an earlier load;
        // the image listener turns the matching one back on.
        holder.loading_left.setVisibility(View.GONE);
        holder.loading_right.setVisibility(View.GONE);

        // Type 0 renders on the right side; every other type renders on the left.
        if (feedback.getType() == 0) {

            holder.layout_left.setVisibility(View.GONE);
            holder.layout_right.setVisibility(View.VISIBLE);

            if (feedback.isImg()) {

                holder.tv_my_message.setVisibility(View.GONE);
                holder.iv_my_image.setVisibility(View.VISIBLE);

                // Copied to a final local so that the anonymous listener can reach it; the
                // listener shows it when loading starts and hides it on failure or completion.
                final ProgressBar loading_right = holder.loading_right;
                imageLoader.displayImage(feedback.getContent(), holder.iv_my_image,contentImageOptions,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loading_right.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loading_right.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loading_right.setVisibility(View.GONE);
                    }
                });
            } else {
                holder.iv_my_image.setVisibility(View.GONE);
                holder.tv_my_message.setVisibility(View.VISIBLE);
                holder.tv_my_message.setText(feedback.getContent());
            }

            imageLoader.displayImage("drawable://" + R.drawable.icon_pic_head, holder.iv_my_photo, mImageOptions);

        } else {
            holder.layout_left.setVisibility(View.VISIBLE);
            holder.layout_right.setVisibility(View.GONE);

            if (feedback.isImg()) {

                holder.tv_friend_message.setVisibility(View.GONE);
                holder.iv_friend_image.setVisibility(View.VISIBLE);
                final ProgressBar loading_left = holder.loading_left;
                imageLoader.displayImage(feedback.getContent(), holder.iv_friend_image,contentImageOptions,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loading_left.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loading_left.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loading_left.setVisibility(View.GONE);
                    }
                });

            } else {
                holder.iv_friend_image.setVisibility(View.GONE);
                holder.tv_friend_message.setVisibility(View.VISIBLE);
                holder.tv_friend_message.setText(feedback.getContent());
            }
            imageLoader.displayImage("drawable://" + R.drawable.icon_pic_kefu2, holder.iv_friend_photo, mImageOptions);
        }

        return convertView;
    }

    /**
     * Walks the list in order and returns the same list. Entry 0 is stamped if its date parses,
     * without touching recordDate. Later entries are stamped when recordDate is null or when their
     * date is more than 5 minutes (300,000 ms) after recordDate, which then moves to them.
     * Example: for 10:00, 10:02, 10:06 and 10:08, the first is stamped at index 0, 10:02 is
     * stamped because recordDate is still null, 10:06 is skipped (4 minutes) and 10:08 is stamped
     * (6 minutes). Unstamped entries and unparseable dates keep their existing show time.
     */
    public static List<IM> parseTime(List<IM> imList){
        recordDate = null;
        for (int i = 0; i < imList.size(); i++) {
            final IM im = imList.get(i);
            // Month and day with Chinese markers, then 24-hour time; a new formatter is built for
            // each entry.
            SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");
            Date strtodate = CommonUtil.stringToDate(im.getAdddate());
            if (i == 0 && strtodate != null){
                im.setShowTime(df.format(strtodate));
                imList.set(i,im);
                continue;
            }
            if (strtodate != null && (null == recordDate ||strtodate.getTime() -recordDate.getTime() > 5 * 60 * 1000)){
                //间隔大于5分钟 显示时间
                recordDate = strtodate;
                String time = df.format(strtodate);
                im.setShowTime(time);
                imList.set(i,im);
            }
        }
        return imList;
    }
}
