package com.bradelia.doqip.DiminoController;

public class HandlerController {
}
