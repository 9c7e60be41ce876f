/*
 * Holds image data filled through setters, with fields null, false or zero until set. compareTo
 * orders images by modifiedDate, earlier first, so sorting these models puts the oldest first.
 */
package beats.video.music.video.maker.with.effects.Model;

import java.util.Date;

/**
 * A gallery image: its file, the date it is grouped by and how many times it has been picked.
 * Images compare by that date.
 */
public class GalleryImageModel implements Comparable<GalleryImageModel> {
    private String fileName;
    private String filePath;
    private boolean selected;
    /**
     * Must be set on both images before they are compared. compareTo calls Date.compareTo with no
     * null check, so an unset date throws NullPointerException.
     */
    private Date modifiedDate;
    private String displayDate;
    /**
     * Kept apart from selected, and setting one does not change the other.
     */
    private int selectionCount;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    public void setSelectionCount(int selectionCount) {
        this.selectionCount = selectionCount;
    }

    @Override
    public int compareTo(GalleryImageModel other) {
        // Negative when this image is older and zero for equal times, so two files with the same
        // date compare as equal.
        return modifiedDate.compareTo(other.modifiedDate);
    }
}
