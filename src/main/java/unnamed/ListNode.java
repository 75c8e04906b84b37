/*
 * Node of a circular doubly linked list: a new node points to itself in both directions and holds
 * a key plus an entries list that starts out null.
 */
package unnamed;

import java.util.ArrayList;

public final class ListNode {
    public ListNode next = this;
    public ListNode prev = this;
    public ArrayList entries;
    public final Object value;

    public ListNode(NodeKey value) {
        this.value = value;
    }
}
