package app.download

/**
 * Progress of a download, as its state info carries it (SizedStateInfo).
 */
class TransferProgressEvent
