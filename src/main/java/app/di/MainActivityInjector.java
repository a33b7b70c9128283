/*
 * One method that fills a MainActivity's injected fields.
 */
package app.di;

import com.telmefen.adm_ble_configurator.MainActivity;

public interface MainActivityInjector {
    void injectActivity(MainActivity arg);
}
