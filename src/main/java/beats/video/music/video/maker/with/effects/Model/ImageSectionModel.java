/*
 * The constructor sets every field once. getGalleryImageModels returns the list itself, so changes
 * made through it show in the section.
 */
package beats.video.music.video.maker.with.effects.Model;

import java.util.ArrayList;

/**
 * One month of the gallery: its label, its images and how many there are.
 */
public class ImageSectionModel {
    private String imageHeader;
    private ArrayList<GalleryImageModel> galleryImageModels;
    /**
     * Stored apart from the list and never recomputed, so it can differ from
     * galleryImageModels.size() if the list changes later.
     */
    private int imageCount;

    public ImageSectionModel(String imageHeader, ArrayList<GalleryImageModel> galleryImageModels, int imageCount) {
        this.imageHeader = imageHeader;
        this.galleryImageModels = galleryImageModels;
        this.imageCount = imageCount;
    }

    public String getImageHeader() {
        return imageHeader;
    }

    public ArrayList<GalleryImageModel> getGalleryImageModels() {
        return galleryImageModels;
    }

    public int getImageCount() {
        return imageCount;
    }
}
