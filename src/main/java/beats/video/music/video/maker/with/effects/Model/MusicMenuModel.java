/*
 * Holds a tab's name, a drawable icon id, an icon URL and a selected flag. Only the name and the
 * flag can be read here, and only the flag can change.
 */
package beats.video.music.video.maker.with.effects.Model;

/**
 * One genre tab of the online music library.
 */
public class MusicMenuModel {
    private String menuName;
    private int menuIcon;
    private String menuIconUrl;
    private boolean selected;

    public MusicMenuModel(String menuName, int menuIcon, String menuIconUrl, boolean selected) {
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuIconUrl = menuIconUrl;
        this.selected = selected;
    }

    public String getMenuName() {
        return menuName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
