package app.example;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;
import android.view.SubMenu;

public final class CustomMenu extends MenuBuilder {
    public CustomMenu(Context context) {
        super(context);
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        // The cast requires addInternal to return a MenuItemImpl. That entry then owns the submenu
        // returned to the caller.
        MenuItemImpl menuEntry = (MenuItemImpl) addInternal(groupId, itemId, order, title);
        SubMenuBuilder subMenu = new SubMenuBuilder(getContext(), this, menuEntry);
        menuEntry.setSubMenu(subMenu);
        return subMenu;
    }
}
