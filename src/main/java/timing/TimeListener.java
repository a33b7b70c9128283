/*
 * Callback interface that receives one long time value per onTime call.
 */
package timing;

public interface TimeListener {
    void onTime(long time);
}
