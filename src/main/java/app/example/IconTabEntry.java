/*
 * Immutable tab description, a title and two drawable resource ids, handed to the tab layout
 * library through the CustomTabEntity getters.
 */
package app.example;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of the main tab bar: its title and its icons when selected and not.
 */
public final class IconTabEntry implements CustomTabEntity {
    final String title;
    /**
     * Drawable resource ids, returned as given by the getters below.
     */
    final int selectedIcon;
    final int unselectedIcon;

    public IconTabEntry(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
