package Plugin;

/**
 * One plugin of the store's list.
 */
public class PluginStoreItem {
    public String appName;
    public String authorName;
    public String appDescripton;
    public String sourceLink;
}
