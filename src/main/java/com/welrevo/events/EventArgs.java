package com.welrevo.events;

/**
 * Working like Event args class in .net
 */
public class EventArgs {

}
