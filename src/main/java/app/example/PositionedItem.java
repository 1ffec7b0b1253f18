package app.example;

/**
 * Holds a name and a count for one list position.
 */
public final class PositionedItem {
    public int count;
    public String name;
    public int position;
    public PositionedItem(int position, String name, int count) {
        this.position = position;
        this.name = name;
        this.count = count;
    }
}
