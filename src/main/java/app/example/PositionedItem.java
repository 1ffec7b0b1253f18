package app.example;

/**
 * Holds a name and an icon for one list position.
 */
public final class PositionedItem {
    public int icon;
    public String name;
    public int position;
    public PositionedItem(int position, String name, int icon) {
        this.position = position;
        this.name = name;
        this.icon = icon;
    }
}
