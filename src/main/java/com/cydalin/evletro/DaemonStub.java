package com.cydalin.evletro;

/**
 * Package-private class with no fields or methods.
 */
class DaemonStub {
}
