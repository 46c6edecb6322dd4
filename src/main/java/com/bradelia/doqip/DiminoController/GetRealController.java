package com.bradelia.doqip.DiminoController;

public class GetRealController {

    // The config's values are the names the page sends.
    public String getRealFunction(String name) {
        return name;
    }
}
