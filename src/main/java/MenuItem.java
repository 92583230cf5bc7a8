/**
 * Holds a menu entry's tile type and name, with a hit count and state that both start at zero.
 */
public class MenuItem
{
    public int tileType;
    public String name;
    public int hitCount;
    public int state;
    
    public MenuItem(int tileType, String name)
    {
        this.tileType = tileType;
        this.name = name;
        this.hitCount = 0;
        this.state = 0;
    }
}
