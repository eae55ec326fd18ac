/*
 * Carries a public list of string-to-string maps between callers.
 */
package com.zendetec.mrdrum.newclass;

import java.util.ArrayList;
import java.util.HashMap;

public class BypassCommand {
    public ArrayList<HashMap<String, String>> songsList;
}
