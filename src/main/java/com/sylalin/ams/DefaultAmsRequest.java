package com.sylalin.ams;

/**
 * Base of the request classes; each one builds its own URL and body.
 */
public abstract class DefaultAmsRequest implements AmsRequest {
}
