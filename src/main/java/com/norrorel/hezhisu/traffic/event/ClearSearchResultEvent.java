/*
 * Empty class whose instances carry no data; only the type itself tells them apart.
 */
package com.norrorel.hezhisu.traffic.event;

public class ClearSearchResultEvent {
}
