/*
 * Feeds an AdapterView with one row per report Image, reading the caller's list by reference.
 * getView reuses each row's ViewHolder and clears what the row showed before. It then loads the
 * image URL with Picasso, makes a tap open that URL in the image viewer, and chooses a source
 * badge by matching the image's source text against string resources. Rows whose image is null or
 * whose URL is empty keep the default picture, with no tap action and no badge.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.R;

import java.util.List;

/**
 * getCount and getItem read the shared list directly. A caller that changes the list should call
 * notifyDataSetChanged so the rows follow it.
 */
public class ImageAdapter extends BaseAdapter {

    private static final String LOG_TAG = ImageAdapter.class.getSimpleName();

    /**
     * Used to inflate rows, to run Picasso, and to resolve the source strings that badges are
     * matched against.
     */
    private Context mContext;
    private final List<Image> mImages;

    public ImageAdapter(Context mContext, List<Image> mImages) {
        this.mContext = mContext;
        this.mImages = mImages;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int i) {
        return mImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle. A row is inflated, and its two
        // image views are looked up once and stored in a ViewHolder tag. Later calls with a
        // recycled row read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_report_image, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image_view);
            viewHolder.imageViewSource = convertView.findViewById(R.id.image_view_source);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The list may hold a null entry. Such a row is left in the cleared state set just below.
        final Image image = mImages.get(i);

        // A recycled row first drops the photo, tap and badge of the image it showed before.
        Picasso.with(mContext).cancelRequest(viewHolder.imageView);
        viewHolder.imageView.setImageResource(R.drawable.ic_default_image);
        viewHolder.imageView.setOnClickListener(null);
        viewHolder.imageViewSource.setVisibility(View.GONE);

        if (image != null) {
            // The badge code also sits inside this branch, so an image without a URL gets neither
            // a tap action nor a badge.
            if (!TextUtils.isEmpty(image.getUrl())) {
                // Held in a final local so the click listener captures this row's URL rather than
                // reading the holder later.
                final String imageUrl = image.getUrl();
                // The default drawable shows while loading and again if the load fails, so the row
                // is never blank.
                Picasso.with(mContext).load(imageUrl).error(R.drawable.ic_default_image).placeholder(R.drawable.ic_default_image).into(viewHolder.imageView);

                // image onClick
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(LOG_TAG, "Photos image clicked!");
                        AppUtils.openImageViewer(view, imageUrl);
                    }
                });

                // The badge is chosen from the source alone, after the photo and tap are already
                // set up.
                final String source = image.getSource();
                // Sources are matched against string resources, ignoring case. An empty or unknown
                // source or the "other" type hides the badge.
                if (!TextUtils.isEmpty(source)
                        && !source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_other))) {
                    // Each branch resolves its string when it is checked, and the first match
                    // wins. A source that equals this resource's text, ignoring case, gets that
                    // resource's badge.
                    if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_about_me))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_about_me);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_amazon))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_amazon);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_angellist))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_angelist);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_facebook))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_facebook);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_flickr))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_flickr);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_fourquare))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_foursquare);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_gravatar))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_gravatar);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_googleprofile))
                            || source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_googleprofiles))
                            || source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_google))) {
                        // Three source strings lead to this one badge. The two badges below are
                        // likewise each reached from two strings.
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_google);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_github))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_github);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_linkedin))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_linkedin);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_klout))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_klout);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_myspace))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_myspace);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_twitter))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_twitter);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_stackoverflow))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_so);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_slideshare))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_slideshare);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_vimeo))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_vimeo);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_yellow_pages))
                            || source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_yellow_pages))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_yellow_pages);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_yahoo))
                            || source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_yahoo))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_yahoo);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_tumblr))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_tumblr);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_instagram))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_instagram);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_pinterest))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_pinterest);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_soundcloud))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_soundcloud);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_vk))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_vk);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_hi5))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_hi5);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_last_fm))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_last_fm);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_scribd))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_scribd);
                    } else if (source.equalsIgnoreCase(mContext.getString(R.string.social_network_type_youtube))) {
                        viewHolder.imageViewSource.setImageResource(R.drawable.ic_social_network_youtube);
                    } else {
                        // An unmatched source hides the badge and returns early, so it skips the
                        // VISIBLE step below. The photo and tap action already set stay in place.
                        viewHolder.imageViewSource.setVisibility(View.GONE);
                        return convertView;
                    }

                    // Reached only after one of the branches above has set a badge image.
                    viewHolder.imageViewSource.setVisibility(View.VISIBLE);
                } else {
                    // An empty source or the "other" type keeps the badge hidden, as it already
                    // was after the reset above.
                    viewHolder.imageViewSource.setVisibility(View.GONE);
                }
            }
        }

        // Rows with a null image or an empty URL arrive here still in their cleared state.
        return convertView;
    }

    /**
     * Holds a row's two image views so recycled rows skip findViewById. The class is static, so it
     * holds no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView imageView;
        ImageView imageViewSource;
    }
}
