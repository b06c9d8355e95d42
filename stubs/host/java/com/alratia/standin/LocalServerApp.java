// Stand-in setting for the app's server endpoints: points uploads and the conversion socket at the
// local ConversionServer. Chosen in tests with @Config(application = LocalServerApp.class).
package com.alratia.standin;

import dratavo.com.converter.p2w.App;

public class LocalServerApp extends App {

    @Override
    public String getUploadBaseUrl() {
        return ConversionServer.start().httpUrl();
    }

    @Override
    public String getConvertionWsUrl() {
        return ConversionServer.start().wsUrl();
    }
}
