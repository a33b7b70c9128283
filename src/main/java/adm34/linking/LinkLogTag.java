/*
 * Holds a public, mutable tag string naming the linking view model.
 */
package adm34.linking;

public abstract class LinkLogTag {
   public static String TAG = "adm34.linking.Adm34LinkViewModel";
}
