// Stand-in for the Umeng update SDK (com.umeng.update): details of an offered update (none is ever offered).
package com.umeng.update;

/**
 * An offered app update.
 */
public class UpdateResponse {
}
