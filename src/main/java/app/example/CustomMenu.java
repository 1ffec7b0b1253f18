package app.example;

import android.content.Context;
import android.view.SubMenu;

public final class CustomMenu extends MenuContainer {
    public CustomMenu(Context context) {
        super(context);
    }

    @Override
    public final SubMenu addSubMenu(int i, int i2, int i3, CharSequence charSequence) {
        // The cast requires addItem to return a MenuEntry. That entry then owns the submenu
        // returned to the caller.
        MenuEntry menuEntry = (MenuEntry) addItem(i, i2, i3, charSequence);
        SubMenuEntry subMenu = new SubMenuEntry(this.mContext, this, menuEntry);
        menuEntry.setSubMenu(subMenu);
        return subMenu;
    }
}
