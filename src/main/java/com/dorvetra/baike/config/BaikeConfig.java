package com.dorvetra.baike.config;

import com.dorvetra.util.Constants;

/**
 * Inherits all constants from Constants and adds none.
 */
public class BaikeConfig extends Constants {

}
