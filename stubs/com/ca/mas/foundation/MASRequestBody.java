// Stand-in for the foundation SDK's request body; the real SDK cannot be had here.
// Nothing here sends a body, so it holds none.
package com.ca.mas.foundation;

public class MASRequestBody {
}
