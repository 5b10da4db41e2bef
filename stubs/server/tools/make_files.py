# Part of the backend replacement (stubs/server): makes the placeholder seed files (splash PNG, two WAV tones).
import math, os, struct, wave, zlib

here = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "files")
os.makedirs(here, exist_ok=True)


def png(path, w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    open(path, "wb").write(data)


def tone(path, freq, seconds, rate=8000):
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * i / rate)))
                               for i in range(int(rate * seconds))))


png(os.path.join(here, "splash.png"), 360, 640, (64, 158, 255))
tone(os.path.join(here, "tone_a.wav"), 440, 3)
tone(os.path.join(here, "tone_c.wav"), 523, 3)
