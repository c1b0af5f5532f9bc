// Stand-in for the Miidi offer wall SDK: listener of the shown wall.
package net.a.a.a;

public interface i {
}
