/*
 * Package-private class with no members.
 */
package com.sun.image.encoding;

class ReservedMarker
{
}
