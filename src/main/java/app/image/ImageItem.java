/*
 * Carries a titled image entry made of an ImageType, a LivenessStatusResult and Bitmap frames, of
 * which only the first is exposed. ImageItemBuilder fills an item through the static setters, each
 * of which stores a value and returns it.
 */
package app.image;

import android.graphics.Bitmap;

import imaging.ImageType;

import errors.LivenessStatusResult;

public final class ImageItem
{
    private String title;
    /**
     * Stays UNKNOWN unless create sets a type, since the other builder paths never touch it.
     */
    private ImageType type = ImageType.UNKNOWN;
    private LivenessStatusResult meta;
    private Bitmap[] frames;


    public static String setTitle(final ImageItem item, final String value) { return item.title = value; }
    public static ImageType setType(final ImageItem item, final ImageType value) { return item.type = value; }
    public static LivenessStatusResult setMeta(final ImageItem item, final LivenessStatusResult value) { return item.meta = value; }
    public static Bitmap[] setFrames(final ImageItem item, final Bitmap[] value) { return item.frames = value; }
    /**
     * Yields null when frames is null or empty; with two frames, frames[0] is returned.
     */
    public Bitmap getBitmap () { return frames != null && frames.length >= 1 ? frames[0] : null; }
    public LivenessStatusResult getMeta() { return meta; }
    public String getTitle () { return title; }
    public ImageType getType() { return type; }

    public static class ImageItemBuilder
    {
        private ImageItem item;

        public ImageItemBuilder create(String title, ImageType type, LivenessStatusResult meta, Bitmap[] frames)
        {
            setTitle(item = new ImageItem(), title);
            setFrames(item, frames);
            setType(item, type);
            setMeta(item, meta);
            return this;
        }

        public ImageItemBuilder withTitleAndMeta (String title, LivenessStatusResult meta)
        {
            // withMeta replaces the item, so anything set earlier is dropped and the title goes
            // onto the new one.
            withMeta(meta);
            setTitle(item, title);
            return this;
        }

        public ImageItemBuilder withTitleMetaAndFrames (String title, LivenessStatusResult meta, Bitmap[] frames)
        {
            withMeta(meta);
            setTitle(item, title);
            setFrames(item, frames);
            return this;
        }

        // starts a new item holding only the given meta
        public ImageItemBuilder withMeta (LivenessStatusResult meta)
        {
            setMeta(item = new ImageItem(), meta);
            return this;
        }

        /**
         * Returns null if no builder method has run yet.
         */
        public ImageItem build () {return item;}
    }
}
