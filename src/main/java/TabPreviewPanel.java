/*
 * Shows one cell of a sprite sheet: columns are frames of a turning object and rows are strips.
 * The user drags to turn the object or change rows, holds a small button to zoom, drags to pan,
 * and can follow hotspot links. Mouse handlers only change the static fields direction, level,
 * offsetX, offsetY and zoom, then call repaint. paintComponent turns those fields into a frame
 * index, a source rectangle and a zoomed destination rectangle, then calls hotSpotHandler and
 * drawTools. One run method serves both the zoom thread and the autorotate thread, and each thread
 * finds its own loop by comparing itself with the two thread fields.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TabPreviewPanel extends JPanel implements MouseListener, MouseMotionListener, Runnable {

    //channel to application data objects
    ApplicationData dataObject;

    /**
     * The whole sheet, from which each frame is cut by a source rectangle; in application mode
     * paint reloads it from ApplicationData on every call.
     */
    public static BufferedImage buffImg;

    /**
     * Pending frame step of +1 or -1 set by a drag; the next paint applies it and resets it to 0,
     * so several drags before one paint give a single step.
     */
    public static int direction;
    public static int level;
    /**
     * Pan offsets in pixels added to the centred origin; drawTools puts them back to 0 whenever
     * zoom is exactly 1.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Button of the last press; mouseDragged tests this stored value, not the drag event.
     */
    public static int mouseButton;
    /**
     * Panel size used to place the tool buttons and text; the applet constructor sets it, and
     * application paints copy it from the frame size.
     */
    public static int viewPortW;
    public static int viewPortH;
    public static int currentFrame = 0;
    public static int frameCounter = 0;
    /**
     * Scale factor, kept at 1 or more by zoom(); zooming in is allowed only while it is below
     * 8.95, so it can reach just under 9.85.
     */
    public static float zoom;

    /**
     * Drag reference points: [0],[1] are x,y for rotating and changing rows, [2],[3] are x,y for
     * panning; all four are set on press and each moves only when a step is taken.
     */
    int[] lastClick = new int[4];
    /**
     * [0] is the zoom button centre x, [1] the help button centre x, [2] their shared centre y;
     * drawTools writes them and zoom() reads them.
     */
    int[] zoomControls = new int[3];
    /**
     * Null when no such thread is running; run compares these with the current thread to choose
     * its loop.
     */
    private Thread zoomThread = null;
    private Thread autoRotateThread = null;
    /**
     * Volatile because the zoom thread polls it while the event thread sets and clears it.
     */
    volatile boolean mouseDown = false;

    Color zoomInColor;
    Color helpColor;
    /**
     * 1 while zooming in, -1 while zooming out, 0 otherwise; any non-zero value blocks panning and
     * selects the icon drawTools shows.
     */
    int zoomAction = 0;

    /**
     * zoom() tests the press position, not the current pointer, so moving the mouse while holding
     * a button keeps the zoom going.
     */
    MouseEvent pressEvent;

    boolean isAnApplication = false;
    boolean isAnApplet = false;

    boolean helpPopUp = false;
    JLabel helpMessage;

    /**
     * Size in pixels of the current frame after zooming.
     */
    int vX = 320;
    int vY = 240;

    //old fashioned "Point2D" for mouse cursor locations
    Point2D.Float mousePos = new Point2D.Float(0, 0);

    String displayString = "";

    boolean debug = false;

    /**
     * Set by a click and cleared by the next hotSpotHandler, which decides whether the click hit a
     * link.
     */
    boolean jumpToURL = false;

    /**
     * The first left-button drag clears this, which ends the rotation loop and stops paint from
     * starting a new rotation thread.
     */
    static volatile boolean autoRotateActive = true;

    int autoRotateDir = 1;

    /**
     * Top-left corner of the drawn frame in panel pixels; boundX and boundY below are its
     * bottom-right corner.
     */
    int orginX = 0;
    int orginY = 0;
    int boundX = 320;
    int boundY = 240;

    /**
     * Source rectangle of the current frame inside the sheet.
     */
    int startX = 0;
    int endX = 0;
    int startY = 0;
    int endY = 0;

    /**
     * Context 1 is the application and context 2 is the applet. In applet mode the sheet is loaded
     * from object.jpg next to this class and copied into an ARGB image, and the frame size is the
     * sheet size divided by the column and row counts. For example, a 3600x480 sheet with 36
     * frames and 2 strips gives 100x240 frames. In application mode the image and frame size are
     * read at paint time.
     */
    TabPreviewPanel(int context, int viewPortw, int viewPorth) {

        // Context of 1 an application; Context of 2 an applet
        if (context == 1) {
            isAnApplication = true;
        }

        if (context == 2) {

            isAnApplet = true;
            viewPortW = viewPortw;
            viewPortH = viewPorth;

            ImageIcon icon = null;
            URL iconURL = this.getClass().getResource("object.jpg");

            if (iconURL != null) {
                icon = new ImageIcon(iconURL, "loaderIcon");
            }

            Image myImage = icon.getImage();

            buffImg = new BufferedImage(myImage.getWidth(this),
                    myImage.getHeight(this), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2D = buffImg.createGraphics();
            g2D.drawImage(
                    myImage,
                    0,
                    0,
                    myImage.getWidth(this),
                    myImage.getHeight(this),
                    0,
                    0,
                    myImage.getWidth(this),
                    myImage.getHeight(this), this);
            g2D.dispose();

            currentFrame = SharedData.startFrame;
            level = SharedData.startStrip;

            // Integer division: any pixels left over at the right or bottom of the sheet are never
            // drawn.
            SharedData.frameW = buffImg.getWidth() / SharedData.numFrames;
            SharedData.frameH = buffImg.getHeight() / SharedData.numStrips;

            setBackground(Color.red);
        }
        //initially no zooming is applied
        zoom = 1;

        zoomInColor = Color.white;

        addMouseListener(this);
        addMouseMotionListener(this);

        helpMessage = new JLabel("<html><b>rotate</b> Drag with <b>left mouse</b> button<br>"
                + "<b>pan</b> Drag in Applet with <b>right mouse</b> button<br>"
                + "(for objects larger than ViewPort)<br><br>"
                + "<b>zoom +</b> Press zoom button with <b>left mouse</b> button<br>"
                + "<b>zoom -</b> Press zoom button with <b>right mouse</b> button</html>");
        helpMessage.setFont(new Font("Serif", Font.PLAIN, 12));
    }

    /**
     * Steps run in this order: start autorotation if needed, pick the image, apply and clamp the
     * frame step, work out both rectangles, draw the frame, then hotspots and tools. The later
     * steps need vX, vY and the origin worked out here.
     */
    public final void paintComponent(Graphics g) {

        super.paintComponent(g);

        Graphics2D g2D = (Graphics2D) g;

        // Turn on antialiasing to improve the display quality (curves and circles look smoother)
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        //ensure the alpha composite is not being used on top of previous paints
        g2D.setComposite(AlphaComposite.Src);

        // Rotation starts lazily on the first paint where a speed above 0 is set and the user has
        // not yet dragged.
        if (SharedData.autorotate > 0 && autoRotateActive && autoRotateThread == null) {
            autoRotateThread = new Thread(this, "autoRotateThread");
            autoRotateThread.start();
        }

        if (isAnApplication) {

            try {
                // Reading the designer's composite on every paint lets edits show in the preview
                // straight away.
                buffImg = ApplicationData.compositeBufferedImage;
            } catch (NullPointerException npe) {
                buffImg = new BufferedImage(160, 120, BufferedImage.TYPE_INT_ARGB);
                ApplicationData.compositeBufferedImage = buffImg;
            }

            viewPortW = SharedData.frameW;
            viewPortH = SharedData.frameH;

            //clipping helps maintain the limits to the TabPanel size = ViewPort dimensions
            //a few pixels margin round the clip is allowed, so the frame border isn't clipped
            Rectangle2D rect = new Rectangle2D.Double(-3, -3,
                    SharedData.frameW + 6, SharedData.frameH + 6);
            // Limits drawing to the frame size, so a zoomed image does not spill over the rest of
            // the panel.
            g2D.clip(rect);

        }

        // The step is applied once and then cleared.
        currentFrame += direction;

        direction = 0;

        // With looping the index wraps: with 36 frames, 36 becomes 0 and -1 becomes 35. Without
        // looping it stops at the first or last frame.
        if (SharedData.loop) {
            if (currentFrame >= SharedData.numFrames) {
                currentFrame = 0;

            }
            if (currentFrame < 0) {
                currentFrame = SharedData.numFrames - 1;

            }
        } else {
            if (currentFrame >= SharedData.numFrames) {
                currentFrame = SharedData.numFrames - 1;
            }
            if (currentFrame < 0) {
                currentFrame = 0;

            }
        }
        // Vertical drags change level without bounds, so it is clamped to a valid row here.
        if (level < 0) {
            level = 0;
        }
        if (level >= SharedData.numStrips) {
            level = SharedData.numStrips - 1;

        }

        // Frame 3 with frameW 100 gives source x from 300 to 400.
        startX = currentFrame * SharedData.frameW;
        endX = startX + SharedData.frameW;
        startY = level * SharedData.frameH;
        endY = startY + SharedData.frameH;

        //establish the current viewport size (trims edges off strips when zoom > 1)
        vX = (int) (SharedData.frameW * zoom);
        vY = (int) (SharedData.frameH * zoom);

        //centre the zoomed image, shifted by the pan offset
        orginX = 0 - (vX - SharedData.frameW) / 2 + offsetX;
        orginY = 0 - (vY - SharedData.frameH) / 2 + offsetY;

        //clamp the origin so the zoomed image always covers the frame
        while (orginX + vX < SharedData.frameW) {
            orginX++;
        }
        while (orginX > 0) {
            orginX--;
        }
        while (orginY + vY < SharedData.frameH) {
            orginY++;
        }
        while (orginY > 0) {
            orginY--;
        }

        // drawImage takes corner points, not width and height, so the bound is the origin plus the
        // zoomed size.
        boundX = (int) (SharedData.frameW * zoom) + orginX;
        boundY = (int) (SharedData.frameH * zoom) + orginY;

        g2D.drawImage(buffImg, orginX, orginY, boundX, boundY,
                startX, startY, endX, endY, this);

        // Hotspots are drawn before the tools, so the buttons stay on top.
        hotSpotHandler(g2D);

        drawTools(g2D);
    }

    /**
     * A left drag of more than 5 px steps one frame: moving left gives +1 and moving right gives
     * -1. Slow drags add up because the reference point moves only when a step is taken. A
     * vertical move of more than 50 px changes the row, and dragging down lowers level.
     */
    public void mouseDragged(MouseEvent e) {
        if (debug) {
            System.out.println("reacting to mouse drags");
        }

        if (mouseButton == MouseEvent.BUTTON1) {
            autoRotateActive = false;
            if (e.getX() < (lastClick[0] - 5)) {
                direction = 1;
                lastClick[0] = e.getX();
                repaint();
            }
            if (e.getX() > (lastClick[0] + 5)) {
                direction = -1;
                lastClick[0] = e.getX();
                repaint();
            }
            //vertical movement cycles through different strips
            if (e.getY() > (lastClick[1] + 50)) {
                level--;
                lastClick[1] = e.getY();
                repaint();
            }
            if (e.getY() < (lastClick[1] - 50)) {
                level++;
                lastClick[1] = e.getY();

                repaint();

            }
        }

        //pan function if the alternative mouse button is used with a zoom not equal to 1
        if (mouseButton != MouseEvent.BUTTON1 && zoomAction == 0) {
            if (e.getX() < (lastClick[2] - 5) && (orginX + vX) > SharedData.frameW) {
                offsetX -= (lastClick[2] - e.getX());
                lastClick[2] = e.getX();
                repaint();
            }
            if (e.getX() > (lastClick[2] + 5) && orginX < 0) {

                offsetX += (e.getX() - lastClick[2]);
                lastClick[2] = e.getX();
                repaint();
            }

            if (e.getY() > (lastClick[3] + 5) && orginY < 0) {
                offsetY += (e.getY() - lastClick[3]);
                lastClick[3] = e.getY();
                repaint();
            }
            if (e.getY() < (lastClick[3] - 5) && (orginY + vY) > SharedData.frameH) {
                offsetY -= (lastClick[3] - e.getY());
                lastClick[3] = e.getY();
                repaint();
            }
        }
    }

    /**
     * Stores the button and press position, sets both drag reference points, and starts the zoom
     * thread if none is running; that thread keeps calling zoom() until release.
     */
    public void mousePressed(MouseEvent e) {
        mouseDown = true;
        mouseButton = e.getButton();
        pressEvent = e;
        helpPopUp = false;

        //Start the "zoom" thread
        if (zoomThread == null) {
            zoomThread = new Thread(this, "zoom");
            zoomThread.start();
        }

        lastClick[0] = e.getX();
        lastClick[1] = e.getY();

        lastClick[2] = e.getX();
        lastClick[3] = e.getY();
    }

    /**
     * Clearing mouseDown ends the zoom thread's loop; the button colours and zoom state go back to
     * idle.
     */
    public void mouseReleased(MouseEvent e) {
        mouseDown = false;
        direction = 0;
        zoomInColor = Color.white;
        helpColor = Color.white;
        zoomAction = 0;
        repaint();
        helpPopUp = false;
    }

    /**
     * Each of the two threads skips the other's loop because the identity check fails, and it
     * clears only its own field on exit. The zoom thread calls zoom() every 50 ms while the button
     * is held; in the application it does so only while MainWindow.currentPane is 1.
     */
    public void run() {
        Thread myThread = Thread.currentThread();

        while ((zoomThread == myThread) && mouseDown) {
            if (isAnApplet) {
                zoom();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            } else if (MainWindow.currentPane == 1 && isAnApplication) {
                zoom();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
        if (zoomThread == myThread) {
            zoomThread = null;
        }

        while ((autoRotateThread == myThread) && autoRotateActive) {
            try {
                // Without looping, the rotation turns forward at the first frame and back at the
                // last, so it swings back and forth instead of wrapping or stepping off an end.
                if (!SharedData.loop && currentFrame == 0) {
                    autoRotateDir = 1;
                }
                if (!SharedData.loop && currentFrame == (SharedData.numFrames - 1)) {
                    autoRotateDir = -1;
                }
                // The step is wrapped before it is stored, so a paint never reads a frame past
                // either end.
                int nextFrame = currentFrame + autoRotateDir;
                if (nextFrame >= SharedData.numFrames) {
                    nextFrame = 0;
                }
                if (nextFrame < 0) {
                    nextFrame = SharedData.numFrames - 1;
                }
                currentFrame = nextFrame;
                repaint();
                // The delay drops fast as the speed rises: speed 10 waits 5 ms, speed 5 waits 180
                // ms and speed 1 waits 500 ms.
                Thread.sleep((11 - SharedData.autorotate) * (11 - SharedData.autorotate) * 5);
                // A speed set to 0 while rotating ends the loop after this step.
                if (SharedData.autorotate == 0) {
                    autoRotateActive = false;
                }
            } catch (InterruptedException e) {
            }
        }
        // each thread lets go only of its own slot
        if (autoRotateThread == myThread) {
            autoRotateThread = null;
        }

    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Stores the pointer for hotspot hit tests and repaints, so hover text and cursor follow the
     * mouse.
     */
    public void mouseMoved(MouseEvent e) {
        mousePos.x = e.getX();
        mousePos.y = e.getY();
        repaint();
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Only sets a flag; the next paint's hotSpotHandler checks whether the pointer is on a
     * hotspot.
     */
    public void mouseClicked(MouseEvent e) {
        jumpToURL = true;
    }

    /**
     * Compares squared distances from the press point to the button centres, and below 36 means
     * within 6 px. A press at (303,235) against centre (301,233) gives 4+4=8, a hit. Since the
     * zoom thread calls this every 50 ms, holding the button for one second gives about 20 steps,
     * or 1.1^20 ≈ 6.7.
     */
    public void zoom() {
        if (mouseDown && pressEvent != null) {
            helpColor = Color.white;

            float zoomDetect = ((pressEvent.getX() - zoomControls[0]) * (pressEvent.getX() - zoomControls[0])
                    + (pressEvent.getY() - zoomControls[2]) * (pressEvent.getY() - zoomControls[2]));

            float helpDetect = ((pressEvent.getX() - zoomControls[1]) * (pressEvent.getX() - zoomControls[1])
                    + (pressEvent.getY() - zoomControls[2]) * (pressEvent.getY() - zoomControls[2]));

            if (zoomDetect < 36 && zoom < 8.95f && pressEvent.getButton() == MouseEvent.BUTTON1) {
                zoom *= 1.1f;
                zoomInColor = Color.yellow;
                zoomAction = 1;
                repaint();
            }
            if (zoomDetect < 36 && zoom > 1 && pressEvent.getButton() != MouseEvent.BUTTON1) {
                zoom /= 1.1f;
                if (zoom < 1) {
                    zoom = 1f;
                }
                zoomInColor = Color.yellow;
                zoomAction = -1;
                repaint();
            }
            if (zoomDetect > 36) {
                zoomInColor = Color.white;
                zoomAction = 0;
                repaint();
            }
            // helpPopUp stays true until the next press or release, so the looping thread opens
            // one help dialog per press.
            if (helpDetect < 36 && !helpPopUp) {
                zoomInColor = Color.white;
                helpColor = Color.yellow;
                zoomAction = 0;
                repaint();
                helpPopUp = true;
                JOptionPane.showMessageDialog(this, helpMessage, "Java object movie controls", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Draws half-transparent buttons only when the sheet is wider than 10 px. It also records the
     * button centres for zoom(), so a press counts only after at least one paint. With a 320x240
     * view the centres are (301,233) and (313,233).
     */
    private void drawTools(Graphics2D g2D) {

        g2D.setComposite(makeComposite(0.5f));

        if (debug) {
            System.out.println("drawing tools");
        }

        //draw the tool icons
        if (buffImg.getWidth() > 10) {

            if (isAnApplication) {
                g2D.setColor(Color.black);

                g2D.drawRect(0, 0, SharedData.frameW, SharedData.frameH);

                // Row and frame are shown counting from 1.
                MainWindow.statusBar.setText("Row " + (level + 1) + " Frame " + (currentFrame + 1) + " Zoom Factor " + zoom);
            }

            g2D.setColor(zoomInColor);
            g2D.fillRect(viewPortW - 27, viewPortH - 13, 12, 12);

            g2D.setColor(helpColor);
            g2D.fillRect(viewPortW - 13, viewPortH - 13, 12, 12);

            g2D.setColor(Color.black);

            g2D.drawRect(viewPortW - 27, viewPortH - 13, 12, 12);
            g2D.drawRect(viewPortW - 13, viewPortH - 13, 12, 12);

            g2D.drawString("?", viewPortW - 10, viewPortH - 2);

            //draw zoom in symbol while zooming in at low zoom
            if (zoom < 1.45f && zoomAction == 1) {
                g2D.fillRect(viewPortW - 23, viewPortH - 7, 6, 2);
                g2D.fillRect(viewPortW - 21, viewPortH - 9, 2, 6);

            }

            //draw zoom out symbol if above "1"
            if (zoom > 1f && zoomAction == -1) {

                g2D.fillRect(viewPortW - 23, viewPortH - 7, 6, 2);

            }

            if (zoomAction == 0) {
                g2D.setColor(Color.black);

                g2D.fillRect(viewPortW - 25, viewPortH - 7, 5, 1);
                g2D.fillRect(viewPortW - 23, viewPortH - 9, 1, 5);
                g2D.fillRect(viewPortW - 21, viewPortH - 4, 4, 1);
            }

            zoomControls[0] = viewPortW - 19;
            zoomControls[1] = viewPortW - 7;
            zoomControls[2] = viewPortH - 7;

            // Clearing pan at zoom 1 makes the next zoom-in start centred.
            if (zoom == 1) {
                offsetX = 0;
                offsetY = 0;
            }
        } else {
            if (isAnApplication) {
                MainWindow.statusBar.setText("No Objects to Preview");
            }
        }

    }

    /**
     * Reads the hotspot array for the current row and frame and tests its first five entries.
     * Hotspot bounds are fractions of the frame, scaled by the zoomed size and shifted by the
     * origin, so they follow zoom and pan. For example, bounds x 0.25 with vX 150 and orginX -25
     * gives sX 12.
     */
    private void hotSpotHandler(Graphics2D g2D) {

        if (buffImg.getWidth() > 10) {

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            //draw hot spots, if any and activated
            AnimationHotSpotData[] hotSpots = SharedData.frameDataArray[level][currentFrame].hotSpots;

            //draw the filled or outline hot spots on the screen at correct intensity
            g2D.setComposite(makeComposite(SharedData.hotSpotOpacity));

            String urlTarget = "";

            displayString = SharedData.frameDataArray[level][currentFrame].frameText;

            if (displayString == null) {
                displayString = "";
            }
            for (int i = 0; i < 5; i++) {

                if (hotSpots[i].isActive) {

                    g2D.setColor(SharedData.hotSpotColor);

                    float[] bounds = hotSpots[i].hotSpotBounds;

                    //if the mouse pointer enters the toolsArea, don't link to hotspot, even if it is clicked.
                    Rectangle2D toolbounds = new Rectangle2D.Double((viewPortW - 26), (viewPortH - 10), viewPortW, viewPortH);

                    int sX = (int) (vX * bounds[0] + orginX);
                    int sY = (int) (vY * bounds[1] + orginY);
                    int boundW = (int) (vX * bounds[2]);
                    int boundH = (int) (vY * bounds[3]);

                    if (hotSpots[i].isCircle) {
                        Ellipse2D oval =
                                new Ellipse2D.Double(sX, sY, boundW, boundH);

                        if (hotSpots[i].isVisible) {
                            g2D.draw(oval);
                        }

                        if (oval.contains(mousePos)) {
                            // The hand cursor appears only for targets longer than 2 characters.
                            if (hotSpots[i].targetURL.length() > 2) {
                                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                            }
                            // Hovering replaces the frame text with the hotspot text; when
                            // hotspots overlap, the later one in the array wins.
                            displayString = hotSpots[i].popUpText;
                            if ((jumpToURL && hotSpots[i].targetURL.length() > 2) && !toolbounds.contains(mousePos)) {
                                urlTarget = hotSpots[i].targetURL;
                            }
                        }
                    }
                    if (!hotSpots[i].isCircle) {

                        Rectangle2D rect =
                                new Rectangle2D.Double(sX, sY, boundW, boundH);

                        if (hotSpots[i].isVisible) {
                            g2D.draw(rect);

                        }

                        if (rect.contains(mousePos)) {
                            if (hotSpots[i].targetURL.length() > 2) {

                                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                            }

                            displayString = hotSpots[i].popUpText;
                            if ((jumpToURL && hotSpots[i].targetURL.length() > 2) && !toolbounds.contains(mousePos)) {

                                urlTarget = hotSpots[i].targetURL;
                            }
                        }
                    }
                }
            }
            // The click is used up even if it missed every hotspot, so it cannot trigger a jump on
            // a later paint.
            jumpToURL = false;
            //follow the hotspot link if the mouse is in a hotspot and clicked
            if (urlTarget.length() > 3) {
                hotSpotJump(urlTarget);
            }

            // When regPrefix is longer than 2 characters, a translucent notice banner is drawn
            // across the top.
            if (SharedData.regPrefix.length() > 2) {
                g2D.setComposite(makeComposite(0.5f));
                g2D.setColor(new Color(200, 200, 255));
                g2D.fillRect(0, 3, viewPortW, 30);
                g2D.setColor(Color.black);
                g2D.drawString("evaluation version : applet distribution prohibited", 10, 15);
                g2D.drawString("©vendor.example 2004", 10, 30);
            }
            g2D.setComposite(makeComposite(SharedData.textOpacity));

            //draw popupText with the appopriate color
            g2D.setColor(SharedData.textColor);

            if (SharedData.bugline == null) {
                SharedData.bugline = "";
            }

            // Frame or hotspot text is drawn 20 px above the bottom, and bugline on the bottom
            // line.
            g2D.drawString(String.valueOf(displayString), 10,
                    viewPortH - 20);

            g2D.drawString(String.valueOf(displayString), 10,
                    viewPortH - 20);
            g2D.drawString(SharedData.bugline, 10, viewPortH - 2);

        }
    }

    /**
     * Blends over what is already drawn with the given opacity; paint sets plain Src first, so
     * each paint starts without blending.
     */
    private AlphaComposite makeComposite(float alpha) {
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    }

    /**
     * A link has the form "target,frame", split at the last comma: "page.html,main" gives
     * page.html in frame main, and without a comma the frame is "_blank". Targets starting with
     * http, ftp or mailto in any letter case count as absolute. The applet hands the jump on,
     * while the application only shows what would be opened.
     */
    private void hotSpotJump(String url) {
        boolean isRelativeLink = true;

        String targetURL = "";
        String targetFrame = "_blank";

        // links starting with http, ftp or mailto are absolute; anything else is relative
        if (url.matches("(?i)http.*")) {
            isRelativeLink = false;
        }

        if (url.matches("(?i)ftp.*")) {
            isRelativeLink = false;
        }

        if (url.matches("(?i)mailto.*")) {
            isRelativeLink = false;
        }

        // if the comma, indicating that a targetframe value follows, is present
        int index = url.lastIndexOf(',');
        if (index > -1) {
            targetURL = url.substring(0, index);
            targetFrame = url.substring(index + 1);
        } else {
            targetURL = url;
        }

        //works for jumps from Applet,not from application
        if (isAnApplet) {
            Object3DViewerApplet.jumpToURL(targetURL, isRelativeLink, targetFrame);
        }

        //display debug output for the jump triggered in Designer
        if (url.length() > 2 && isAnApplication) {
            String urlInfo = targetURL + "      " + targetFrame;

            // shown once this paint is over: a dialog opened inside a paint is never drawn
            SwingUtilities.invokeLater(() ->
                    JOptionPane.showMessageDialog(this, urlInfo, "Hotspot triggered", JOptionPane.INFORMATION_MESSAGE));
        }
    }
}
