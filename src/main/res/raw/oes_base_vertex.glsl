attribute vec4 vPosition;
attribute vec2 vCoord;
uniform mat4 vMatrix;
varying vec2 textureCoordinate;

void main() {
    gl_Position = vPosition;
    textureCoordinate = (vMatrix * vec4(vCoord, 0.0, 1.0)).xy;
}
