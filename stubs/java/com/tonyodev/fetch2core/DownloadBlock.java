// Stand-in for Fetch2's DownloadBlock (a part of a download); the stand-in downloads in one piece and reports no blocks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
