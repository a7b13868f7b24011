/*
 * Maps a Service to its sort key, for use with Comparator.comparing when ordering services.
 */
package app.station;

import app.data.Service;

import java.util.function.Function;

public final class ServiceKeyExtractor implements Function { @Override public final Object apply(Object obj) { return ((Service) obj).getSortKey(); } }
