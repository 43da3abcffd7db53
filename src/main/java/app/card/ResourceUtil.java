package app.card;

/** Looks a resource id up by name in the R class of the given package (R.type.name). */
public class ResourceUtil {
    public static int getResourceId(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
