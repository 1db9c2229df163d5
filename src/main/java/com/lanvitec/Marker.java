package com.lanvitec;

public interface Marker {

    // No defined members
}
