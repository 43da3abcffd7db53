package com.branoro.event;

/**
 * Posted (sticky) once the MUC server list is known.
 */
public class MucServerListOkEvent {
}
