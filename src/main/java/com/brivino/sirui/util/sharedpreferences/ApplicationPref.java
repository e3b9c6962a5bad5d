/*
 * Holds one shared preference store named sirui_application, created when the class loads.
 */
package com.brivino.sirui.util.sharedpreferences;

public class ApplicationPref extends PrefInstance {

    static ApplicationPref instance = new ApplicationPref();

    ApplicationPref() {
        super("sirui_application");
    }
}
