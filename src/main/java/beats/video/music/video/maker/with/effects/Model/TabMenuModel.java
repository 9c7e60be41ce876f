/*
 * Holds two drawable ids, a plain and a selected icon, plus a selected flag. The ids are fixed at
 * construction and only the flag can change.
 */
package beats.video.music.video.maker.with.effects.Model;

public class TabMenuModel {
    private int menuIcon;
    private int selectedMenuIcon;
    private boolean selected;

    public TabMenuModel(int menuIcon, int selectedMenuIcon, boolean selected) {
        this.menuIcon = menuIcon;
        this.selectedMenuIcon = selectedMenuIcon;
        this.selected = selected;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public int getSelectedMenuIcon() {
        return selectedMenuIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
