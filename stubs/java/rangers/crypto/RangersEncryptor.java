// Stand-in for rangers.crypto.RangersEncryptor (the ByteDance DataRangers AppLog IEncryptor under a renamed
// package, not served): encrypts an upload payload.
package rangers.crypto;

public interface RangersEncryptor {
    byte[] encrypt(byte[] bytes, int length);
}
