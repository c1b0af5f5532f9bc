// Stand-in for the Apollo offer wall SDK: the launcher's points query answer.
package com.apollo;

public interface AdCallback extends f {
}
