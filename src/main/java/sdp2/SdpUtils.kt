/*
 * Converts SDP text to an SdpObject and back. Parsing is driven by a JSON grammar that maps each
 * one-letter line type to an ordered list of entries, each with a regex, a "name" or "push" target
 * and typed fields for its capture groups. parse runs every entry of a line's type against the
 * line's content and builds immutable JsonObject values, first for the session and then one per m=
 * section, before decoding the tree into SdpObject. serialize does not read the grammar; it writes
 * SdpObject in a fixed order with its own line templates and joins the rows with CRLF. parseParams
 * splits semicolon-separated key=value text into an ordered map.
 */
package sdp2

import app.media2.SdpObject
import java.util.regex.Pattern
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import media.rtp.Direction
import media.rtp.plus
import media.rtp.withElement
import media.rtp.withInt
import media.rtp.withString

/**
 * Helper methods for working with Session Description Protocol.
 */
object SdpUtils {
    // Line grammar keyed by SDP line type
    val grammar: SDPWrapper = JSON.decodeFromString(SDPWrapper.serializer(), """{
        "data": {
            "v": [
                {
                    "name": "version",
                    "reg": "(\\d*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                }
            ],
            "o": [
                {
                    "name": "origin",
                    "reg": "(\\S*) (\\d*) (\\d*) (\\S*) IP(\\d) (\\S*)",
                    "format": "{username} {sessionId} {sessionVersion} {netType} IP{ipVer} {address}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "username"
                        },
                        {
                            "type": "Long",
                            "name": "sessionId"
                        },
                        {
                            "type": "Int",
                            "name": "sessionVersion"
                        },
                        {
                            "type": "String",
                            "name": "netType"
                        },
                        {
                            "type": "Int",
                            "name": "ipVer"
                        },
                        {
                            "type": "String",
                            "name": "address"
                        }
                    ]
                }
            ],
            "s": [
                {
                    "name": "name",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "i": [
                {
                    "name": "description",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "u": [
                {
                    "name": "uri",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "e": [
                {
                    "name": "email",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "p": [
                {
                    "name": "phone",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "z": [
                {
                    "name": "timezones",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "r": [
                {
                    "name": "repeats",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ],
            "t": [
                {
                    "name": "timing",
                    "reg": "(\\d*) (\\d*)",
                    "format": "{start} {stop}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "start"
                        },
                        {
                            "type": "Int",
                            "name": "stop"
                        }
                    ]
                }
            ],
            "c": [
                {
                    "name": "connection",
                    "reg": "IN IP(\\d) (\\S*)",
                    "format": "IN IP{version} {ip}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "version"
                        },
                        {
                            "type": "String",
                            "name": "ip"
                        }
                    ]
                }
            ],
            "b": [
                {
                    "push": "bandwidth",
                    "reg": "(TIAS|AS|CT|RR|RS):(\\d*)",
                    "format": "{type}:{limit}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "String",
                            "name": "limit"
                        }
                    ]
                }
            ],
            "m": [
                {
                    "reg": "(\\w*) (\\d*) ([\\w/]*)(?: (.*))?",
                    "format": "{type} {port} {protocol} {payloads}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "Int",
                            "name": "port"
                        },
                        {
                            "type": "String",
                            "name": "protocol"
                        },
                        {
                            "type": "String",
                            "name": "payloads"
                        }
                    ]
                }
            ],
            "a": [
                {
                    "push": "rtp",
                    "reg": "rtpmap:(\\d*) ([\\w\\-.]*)(?:\\s*/(\\d*)(?:\\s*/(\\S*))?)?",
                    "format": "rtpmap:{payload} {codec}{if (item.rate != null) (\"/\" + item.rate) else \"\"}{if (item.encoding != null) (\"/\" + item.encoding) else \"\"}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "payload"
                        },
                        {
                            "type": "String",
                            "name": "codec"
                        },
                        {
                            "type": "Int",
                            "name": "rate",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "encoding",
                            "optional": true
                        }
                    ]
                },
                {
                    "push": "fmtp",
                    "reg": "fmtp:(\\d*) ([\\S| ]*)",
                    "format": "fmtp:{payload} {config}"
                    "fields": [
                        {
                            "type": "Int",
                            "name": "payload"
                        },
                        {
                            "type": "String",
                            "name": "config"
                        }
                    ]
                },
                {
                    "name": "control",
                    "reg": "control:(.*)",
                    "format": "control:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "rtcp",
                    "reg": "rtcp:(\\d*)(?: (\\S*) IP(\\d) (\\S*))?",
                    "format": "rtcp:{port}{if (item.netType != null) (\" \" + item.netType) else \"\"}{if (item.ipVer != null) (\" IP\" + item.ipVer) else \"\"}{if (item.address != null) (\" \" + item.address) else \"\"}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "port"
                        },
                        {
                            "type": "String",
                            "name": "netType",
                            "optional": true
                        },
                        {
                            "type": "Int",
                            "name": "ipVer",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "address",
                            "optional": true
                        }
                    ]
                },
                {
                    "push": "rtcpFbTrrInt",
                    "reg": "rtcp-fb:(\\*|\\d*) trr-int (\\d*)",
                    "format": "rtcp-fb:{payload} trr-int {value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "payload"
                        },
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "push": "rtcpFb",
                    "reg": "rtcp-fb:(\\*|\\d*) ([\\w-_]*)(?: ([\\w-_]*))?",
                    "format": "rtcp-fb:{payload} {type}{if (item.subtype != null) (\" \" + item.subtype) else \"\"}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "payload"
                        },
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "String",
                            "name": "subtype",
                            "optional": true
                        }
                    ]
                },
                {
                    "push": "ext",
                    "reg": "extmap:(\\d+)(?:/(\\w+))?(?: (urn:ietf:params:rtp-hdrext:encrypt))? (\\S*)(?: (\\S*))?",
                    "format": "extmap:{value}{if (item.direction != null) (\"/\" + item.direction) else \"\"}{if (item.encryptUri != null) (\" \" + item.encryptUri) else \"\"}{uri}{if (item.config != null) (\" \" + item.config) else \"\"}"
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        },
                        {
                            "type": "String",
                            "name": "direction",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "encryptUri",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "uri"
                        },
                        {
                            "type": "String",
                            "name": "config",
                            "optional": true
                        }
                    ]
                },
                {
                    "name": "extmapAllowMixed",
                    "reg": "(extmap-allow-mixed)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "push": "crypto",
                    "reg": "crypto:(\\d*) ([\\w_]*) (\\S*)(?: (\\S*))?",
                    "format": "crypto:{id} {suite} {config}{if (item.sessionConfig!=null) (\" \" + item.sessionConfig) else \"\"}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "id"
                        },
                        {
                            "type": "String",
                            "name": "suite"
                        },
                        {
                            "type": "String",
                            "name": "config"
                        },
                        {
                            "type": "String",
                            "name": "sessionConfig",
                            "optional": true
                        }
                    ]
                },
                {
                    "name": "setup",
                    "reg": "setup:(\\w*)",
                    "format": "setup:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "connectionType",
                    "reg": "connection:(new|existing)",
                    "format": "connection:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "mid",
                    "reg": "mid:([^\\s]*)",
                    "format": "mid:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "msid",
                    "reg": "msid:(.*)",
                    "format": "msid:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "ptime",
                    "reg": "ptime:(\\d*(?:\\.\\d*)*)",
                    "format": "ptime:{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "maxptime",
                    "reg": "maxptime:(\\d*(?:\\.\\d*)*)",
                    "format": "maxptime:{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "direction",
                    "reg": "(sendrecv|recvonly|sendonly|inactive)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "icelite",
                    "reg": "(ice-lite)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "iceUfrag",
                    "reg": "ice-ufrag:(\\S*)",
                    "format": "ice-ufrag:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "icePwd",
                    "reg": "ice-pwd:(\\S*)",
                    "format": "ice-pwd:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "fingerprint",
                    "reg": "fingerprint:(\\S*) (\\S*)",
                    "format": "fingerprint:{type} {hash}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "String",
                            "name": "hash"
                        }
                    ]
                },
                {
                    "push": "candidates",
                    "reg": "candidate:(\\S*) (\\d*) (\\S*) (\\d*) (\\S*) (\\d*) typ (\\S*)(?: raddr (\\S*) rport (\\d*))?(?: tcptype (\\S*))?(?: generation (\\d*))?(?: network-id (\\d*))?(?: network-cost (\\d*))?",
                    "format": "candidate:{foundation} {component} {transport} {priority} {ip} {port} typ {type}{if (item.raddr!=null&&item.rport!=null) (\" raddr \" + item.raddr + \" rport \" + item.rport) else \"\" }{if (item.tcptype!=null) (\" tcptype \" + item.tcptype) else \"\" }{if (item.generation!=null) (\" generation \" + item.generation) else \"\" }{if (item.networkId!=null) (\" network-id \" + item.networkId) else \"\" }{if (item.networkCost!=null) (\" network-cost \" + item.networkCost) else \"\" }",
                    "fields": [
                        {
                            "type": "String",
                            "name": "foundation"
                        },
                        {
                            "type": "Int",
                            "name": "component"
                        },
                        {
                            "type": "String",
                            "name": "transport"
                        },
                        {
                            "type": "Int",
                            "name": "priority"
                        },
                        {
                            "type": "String",
                            "name": "ip"
                        },
                        {
                            "type": "Int",
                            "name": "port"
                        },
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "String",
                            "name": "raddr",
                            "optional": true
                        },
                        {
                            "type": "Int",
                            "name": "rport",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "tcptype",
                            "optional": true
                        },
                        {
                            "type": "Int",
                            "name": "generation",
                            "optional": true
                        },
                        {
                            "type": "Int",
                            "name": "networkId",
                            "optional": true
                        },
                        {
                            "type": "Int",
                            "name": "networkCost",
                            "optional": true
                        }
                    ]
                },
                {
                    "name": "endOfCandidates",
                    "reg": "(end-of-candidates)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "remoteCandidates",
                    "reg": "remote-candidates:(.*)",
                    "format": "remote-candidates:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "iceOptions",
                    "reg": "ice-options:(\\S*)",
                    "format": "ice-options:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "push": "ssrcs",
                    "reg": "ssrc:(\\d*) ([\\w_-]*)(?::(.*))?",
                    "format": "ssrc:{id}{if (item.attribute!=null) (\" \" + item.attribute + (if (item.value!=null) \":\" + item.value else \"\" )) else \"\"}",
                    "fields": [
                        {
                            "type": "Long",
                            "name": "id"
                        },
                        {
                            "type": "String",
                            "name": "attribute",
                            "optional": true
                        },
                        {
                            "type": "String",
                            "name": "value",
                            "optional": true
                        }
                    ]
                },
                {
                    "push": "ssrcGroups",
                    "reg": "ssrc-group:([\\x21\\x23\\x24\\x25\\x26\\x27\\x2A\\x2B\\x2D\\x2E\\w]*) (.*)",
                    "format": "ssrc-group:{semantics} {ssrcs}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "semantics"
                        },
                        {
                            "type": "String",
                            "name": "ssrcs"
                        }
                    ]
                },
                {
                    "name": "msidSemantic",
                    "reg": "msid-semantic:\\s?(\\w*) (\\S*)",
                    "format": "msid-semantic: {semantic} {token}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "semantic"
                        },
                        {
                            "type": "String",
                            "name": "token"
                        }
                    ]
                },
                {
                    "push": "groups",
                    "reg": "^group:(\\w*) (.*)",
                    "format": "group:{type} {mids}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "type"
                        },
                        {
                            "type": "String",
                            "name": "mids"
                        }
                    ]
                },
                {
                    "name": "rtcpMux",
                    "reg": "(rtcp-mux)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "rtcpRsize",
                    "reg": "(rtcp-rsize)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "sctpmap",
                    "reg": "sctpmap:([\\w_/]*) (\\S*)(?: (\\S*))?",
                    "format": "sctpmap:{sctpmapNumber}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "sctpmapNumber"
                        }
                    ]
                },
                {
                    "name": "xGoogleFlag",
                    "reg": "x-google-flag:([^\\s]*)",
                    "format": "x-google-flag:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "push": "rids",
                    "reg": "rid:([\\d\\w]+) (\\w+)(?: ([\\S| ]*))?",
                    "format": "rid:{id}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "id"
                        },
                        {
                            "type": "String",
                            "name": "direction"
                        }
                    ]
                },
                {
                    "push": "imageattrs",
                    "reg": "imageattr:(\\d+|\\*)[\\s\\t]+(send|recv)[\\s\\t]+(\\*|[\\S+](?:[\\s\\t]+[\\S+])*)(?:[\\s\\t]+(recv|send)[\\s\\t]+(\\*|[\\S+](?:[\\s\\t]+[\\S+])*))?",
                    "format": "imageattr:{pt}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "pt"
                        }
                    ]
                },
                {
                    "name": "simulcast",
                    "reg": "simulcast:(send|recv) ([a-zA-Z0-9\\-_~;,]+)(?:\\s?(send|recv) ([a-zA-Z0-9\\-_~;,]+))?${"$"}",
                    "format": "simulcast:{dir1}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "dir1"
                        },
                        {
                            "type": "String",
                            "name": "list1"
                        }
                    ]
                },
                {
                    "name": "simulcast03",
                    "reg": "simulcast:[\\s\\t]+([\\S+\\s\\t]+)${"$"}",
                    "format": "simulcast:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "framerate",
                    "reg": "framerate:(\\d+(?:${"$"}|\\.\\d+))",
                    "format": "framerate:{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "sourceFilter",
                    "reg": "source-filter: *(excl|incl) (\\S*) (IP4|IP6|\\*) (\\S*) (.*)",
                    "format": "source-filter: {filterMode} {netType} {addressTypes} {destAddress} {srcList}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "filterMode"
                        },
                        {
                            "type": "String",
                            "name": "netType"
                        },
                        {
                            "type": "String",
                            "name": "addressTypes"
                        },
                        {
                            "type": "String",
                            "name": "destAddress"
                        },
                        {
                            "type": "String",
                            "name": "srcList"
                        }
                    ]
                },
                {
                    "name": "bundleOnly",
                    "reg": "(bundle-only)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "label",
                    "reg": "label:(.+)",
                    "format": "label:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "sctpPort",
                    "reg": "sctp-port:(\\d+)${"$"}",
                    "format": "sctp-port:{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "maxMessageSize",
                    "reg": "max-message-size:(\\d+)${"$"}",
                    "format": "max-message-size:{value}",
                    "fields": [
                        {
                            "type": "Int",
                            "name": "value"
                        }
                    ]
                },
                {
                    "push": "tsRefClocks",
                    "reg": "ts-refclk:([^\\s=]*)(?:=(\\S*))?",
                    "format": "ts-refclk:{clksrc}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "clksrc"
                        }
                    ]
                },
                {
                    "name": "mediaClk",
                    "reg": "mediaclk:(?:id=(\\S*))? *([^\\s=]*)(?:=(\\S*))?(?: *rate=(\\d+)/(\\d+))?",
                    "format": "mediaclk:{id}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "id"
                        }
                    ]
                },
                {
                    "name": "keywords",
                    "reg": "keywds:(.+)${"$"}",
                    "format": "keywds:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "content",
                    "reg": "content:(.+)",
                    "format": "content:{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "bfcpFloorCtrl",
                    "reg": "floorctrl:(c-only|s-only|c-s)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "bfcpConfId",
                    "reg": "confid:(\\d+)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "bfcpUserId",
                    "reg": "userid:(\\d+)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                },
                {
                    "name": "bfcpFloorId",
                    "reg": "floorid:(.+) (?:m-stream|mstrm):(.+)",
                    "format": "floorid:{id} mstrm:{mStream}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "id"
                        },
                        {
                            "type": "String",
                            "name": "mStream"
                        }
                    ]
                },
                {
                    "push": "invalid",
                    "reg": "(.*)",
                    "format": "{value}",
                    "fields": [
                        {
                            "type": "String",
                            "name": "value"
                        }
                    ]
                }
            ]
        }
    }
""".trimIndent())

    val sessionTypes = listOf("i'", "c", "b", "a")
    val lineTypes = listOf("v", "o", "s", "i", "u", "e", "p", "c", "b", "t", "r", "z", "a")

    /**
     * Holds the conversion functions and declares no fields. Every call builds its own JSON
     * values, so one call's work never changes another's.
     */
    object SdpConverter {
        /**
         * Converts SDP text to its object representation.
         *
         * @param sdp Session description
         * @return session object
         */
        fun parse(sdp: String): SdpObject {
            // kotlinx JsonObject is read-only, so each += here rebinds the var to a new object
            // returned by the plus operator imported from media.rtp, rather than changing the
            // existing object.
            var session = buildJsonObject {}
            // Holds one object per m= line, in input order. JsonArray is read-only as well, so
            // each change copies the array into a mutable list, edits the copy and wraps it in a
            // new JsonArray.
            var media = buildJsonArray {}
            // Starts as the same empty object as session. From the first m= line on it is rebound
            // to each new section, and the previous section keeps whatever was last written back
            // into media.
            var location = session
            // Index in media of the section that location stands for, or -1 while lines are still
            // session-level. The first m= line sets it to 0, the second to 1, and so on.
            var cnt = -1

            // At each position Kotlin tries the delimiters in list order, so text with LF endings
            // and text with CRLF endings both split into the same lines. A lone CR is not a
            // separator. A trailing line break leaves an empty last element, which the check below
            // skips.
            for (line in sdp.split("\n","\r\n")) {
                if (line == "") continue

                // For "m=audio 9 RTP/AVP 0" the type is "m" and the content is "audio 9 RTP/AVP
                // 0". The character after the type is dropped without checking that it is '='.
                val type = line[0].toString() //assume 1-length char keys
                // A one-character line makes substring throw StringIndexOutOfBoundsException,
                // which ends the whole parse. A two-character line such as "a=" gives empty
                // content.
                val content = line.substring(2, line.length)
                // The new section is opened before the m= line itself is run through the grammar.
                // Its type, port, protocol and payloads therefore go into the new section and not
                // into the previous one.
                if (type == "m") {
                    if (cnt == -1) {
                        // Session-level lines are written to location, not to session. They are
                        // copied into session here, when the first m= line arrives, or after the
                        // loop if none does. After
                        // that, location points at the current media section.
                        session += location
                    }
                    // rtp and fmtp start as empty arrays, so every section has both keys even with
                    // no rtpmap or fmtp lines. Every other push array is created only when its
                    // first matching line appears.
                    location = buildJsonObject {}
                        .withElement("rtp", buildJsonArray {})
                        .withElement("fmtp", buildJsonArray {})
                    // Read before the append, so it is the index the new section will take. With
                    // two sections already in media, cnt becomes 2.
                    cnt = media.size
                    val ml = media.toMutableList()
                    ml.add (location)
                    media = JsonArray(ml)
                }
                // The entries for this type, in grammar order. A letter with no key in
                // grammar.data, such as 'k' with this grammar, gives null and takes the else
                // branch below.
                val items = grammar.data[type]
                var gr = 0
                if (items != null) {
                    // every grammar entry of the line type is applied in turn
                    while (gr < items.size) {
                        // The same entry as items[gr], looked up again in the grammar.
                        val grammarItem = grammar.data[type]?.get(gr)
                        // Wrapped in a labelled lambda so that return@block leaves only the
                        // current entry. The loop still advances gr and tries the next entry.
                        val pregMatchBlock: () -> Unit = block@{
                            val name = grammarItem?.name
                            // An entry with a name but no reg would store the raw content under
                            // that name. Every entry in this grammar carries a reg, so neither of
                            // these branches runs with it.
                            if (grammarItem?.reg == null && name != null) {
                                location = location.withString(name, content)
                                return@block
                            } else if (grammarItem?.reg == null) {
                                println("MEDIASOUP: SDPUtils: Trying to add null key")
                                return@block
                            }

                            // The pattern is compiled again for every entry on every line. A
                            // malformed reg throws PatternSyntaxException out of parse.
                            val reg = Pattern.compile(grammarItem.reg)
                            val m = reg.matcher(content)
                            // lookingAt() ties every pattern to the start of content, though not
                            // to its end. The loop in parse applies every entry of the line
                            // type and never stops after a match. So one line can fill several
                            // keys: "rtcp-fb:96 trr-int 100" fills both rtcpFbTrrInt and rtcpFb.
                            // Every "a=" line also reaches the final catch-all entry and is
                            // appended to "invalid".
                            if (m.lookingAt()) {
                                // An entry has push, which collects one object per matching line
                                // in an array, or name, which holds a single value or object. The
                                // m entry has neither, so its fields go straight into location.
                                val name = grammarItem.name
                                val hasName = name != null
                                val push = grammarItem.push
                                // Creates the target container on first use: an empty array for
                                // push, an empty object for name. A key that already holds
                                // something is left as it is, and what it holds decides the
                                // duplicate check below.
                                if (push != null && location[push] == null) {
                                    location = location.withElement(push, buildJsonArray {})
                                } else if (hasName && location[name!!] == null) {
                                    location = location.withElement(name, buildJsonObject {})
                                }
                                // Picks what writeKey starts from. For push it is Unit, which
                                // cannot be cast, so a fresh object is used. For a name it is the
                                // stored value. For the nameless m entry it is the whole section.
                                val keyLocation = if (push != null) {
                                    Unit
                                } else if (hasName) {
                                    location[name!!]
                                } else {
                                    location
                                }
                                // The cast throws for Unit, for arrays and for primitives, and the
                                // catch turns that into null. Once a single-field key holds a
                                // primitive, a later line with the same name arrives here as null.
                                val dupKeyCheck = try {
                                    keyLocation as JsonObject
                                } catch (e: Exception) {
                                    null
                                }
                                // Push entries never stop here, even though their dupKeyCheck is
                                // null. For a named entry whose stored value is not an object, the
                                // line is logged and its value is not written.
                                if (push == null && dupKeyCheck == null) {
                                    println("SDP duplicate $name")
                                    return@block
                                }
                                // For push entries this is always a new empty object. For names it
                                // is the stored object, so a repeated multi-field line, such as a
                                // second t= at the same level, writes its fields over the first
                                // one's.
                                var writeKey = dupKeyCheck ?: buildJsonObject {}

                                // lookingAt only decides whether the entry applies. The values
                                // come from findAll, which scans the whole content and can return
                                // several matches, including an empty match at the end for
                                // patterns such as (.*) or (\d*).
                                val matches = Regex(grammarItem.reg).findAll(content)
                                val fields = grammarItem.fields

                                // Single-field path, taken when the entry has a name and at most
                                // one field. The value is capture group 1, or null when that group
                                // did not take part in the match.
                                if (name != null && (fields == null || fields.size <= 1)) {
                                    matches.forEach {it ->
                                        val value = if (it.groups.size == 0) {
                                            it.value
                                    } else it.groups[1]?.value
                                        val field = fields!![0]
                                        when (field.type) {
                                            "String" -> {
                                                // For String only the first match is kept, because
                                                // later matches find the key already set. For Int
                                                // every parsed match overwrites the last. If
                                                // toIntOrNull returns null, the key is
                                                // not written.
                                                if (value != null && writeKey[name] == null) {
                                                    writeKey = writeKey.withString(name, value!!)
                                                }
                                            }
                                            "Int" -> {
                                                // Traced for "v=0": findAll yields "0" and then an
                                                // empty match. The first sets version to 0; the
                                                // second gives null from toIntOrNull and leaves 0 in
                                                // place. Text such as "ptime:2.5" fails toIntOrNull,
                                                // so no value is written for it.
                                                val valueInt = value.toIntOrNull()
                                                if (valueInt != null) {
                                                    writeKey = writeKey.withInt(name, valueInt)
                                                }
                                            }
                                        }
                                    }
                                } else if (fields != null) {
                                    // Multi-field path, for push entries and for names with
                                    // several fields. Field i reads capture group i+1, so
                                    // "rtpmap:111 opus/48000/2" gives payload 111, codec "opus",
                                    // rate 48000 and encoding "2". A group with no listed field,
                                    // such as the third group of rid, is not stored.
                                    matches.forEach {it2 ->
                                        if (it2.groups.size >= 0) {
                                            for (f in fields.withIndex()) {
                                                val localKey = f.value
                                                val key = localKey.name
                                                val value = it2.groups[f.index + 1]?.value
                                                // An optional group that did not match yields null
                                                // and is skipped for String and Int, so its key
                                                // stays unset. An Int group whose text does not fit
                                                // an Int, such as digits beyond the Int range, is
                                                // dropped the same way.
                                                when (localKey.type) {
                                                    "String" -> if (value != null) {
                                                        writeKey = writeKey.withString(key, value)
                                                    }
                                                    "Int" -> {
                                                        val valueInt = value.toIntOrNull()
                                                        if (valueInt != null) {
                                                            writeKey = writeKey.withInt(key, valueInt)
                                                        }
                                                    }
                                                    "Long" -> {
                                                        // Long fields are the o= sessionId and the a=ssrc
                                                        // id. An absent group throws NullPointerException at
                                                        // the assertion, and empty or out-of-range digits
                                                        // make toLong throw NumberFormatException. Either
                                                        // ends the whole parse.
                                                        val longMap = writeKey.toMutableMap()
                                                        longMap[key] = JsonPrimitive(value!!.toLong())
                                                        writeKey = JsonObject(longMap)
                                                    }
                                                }
                                                if (f.index == it2.groups.size) break
                                            }
                                        }
                                    }
                                }

                                // Appends the finished object to the push array. The array exists
                                // because it was created above on this entry's first match.
                                if (push != null) {
                                    val ml = (location[push] as JsonArray).toMutableList()
                                    ml.add(writeKey)
                                    location = location.withElement(push, JsonArray(ml))

                                } else if (!hasName || fields!!.size <= 1) {
                                    location += writeKey
                                } else {
                                    // Multi-field names are merged into their stored object. For
                                    // example, "t=0 0" leaves timing with start 0 and stop 0, and
                                    // o=, c= and a=fingerprint work the same way.
                                    val incrementKey = location[name!!] as JsonObject
                                    val incrementKey2 = incrementKey + writeKey
                                    location = location.withElement(name, incrementKey2)
                                }
                            }
                        }
                        // Runs once per entry. gr advances whether or not the entry matched, which
                        // is how every entry of the type sees the line.
                        pregMatchBlock()
                        gr++
                    }
                } else {
                    // A line of an unknown type is logged and dropped. continue also skips the
                    // invalid-array step and the write-back below; neither is needed, because
                    // location was not changed for that line.
                    println("MEDIASOUP: SDPUtils: ERROR unknown grammar type $type")
                    continue
                }
                // Gives the session or section being written an "invalid" array, even after line
                // types whose grammar has no catch-all entry.
                if (location["invalid"] == null) {
                    location = location.withElement("invalid", buildJsonArray {})
                }
                buildJsonObject {
                    put("value", content)
                }
                // The writes above rebuilt location, so the copy held in media is stale until it
                // is replaced here after each line. Session-level lines skip this because cnt is
                // still -1.
                if (cnt >= 0) {
                    val ml = media.toMutableList()
                    ml[cnt] = location
                    media = JsonArray(ml)
                }
            }

            // When m= lines exist, the session merge has already happened and location is the last
            // section. The cnt check keeps that section from being merged into the session.
            if (cnt == -1) session += location
            // media is attached even when it is empty, so session-only text still gives a media
            // key holding an empty array.
            val result = session.withElement("media", media)

            // Keys that the SdpObject serializer does not declare are dropped instead of causing
            // an exception. A new Json instance with this setting is built on each call.
            return Json {
                ignoreUnknownKeys = true
            }.decodeFromJsonElement(SdpObject.serializer(), result)
        }

        /**
         * parses parameters from properties like `a=fmtp:98 param1=value1;param2=value2`.
         *
         * @param str Parameter text
         * @return Map of parameters
         */
        fun parseParams(str: String): LinkedHashMap<String, JsonPrimitive?> {
            // LinkedHashMap keeps parameters in input order. A repeated key keeps the position of
            // its first occurrence but takes the value of its last.
            val params = LinkedHashMap<String,JsonPrimitive?>()
            // Each ';'-separated item is one parameter. A trailing ';' yields an empty item, which
            // is stored under an empty key with a null value.
            for (item in str.split(";")) {
                val equal = item.indexOf("=")
                val key: String
                var value: String? = null
                // An item without '=' becomes a bare flag: the whole item, untrimmed, is the key,
                // and the value stays null.
                if (equal == -1) {
                    key = item
                } else {
                    key = item.substring(0, equal).trim()
                    // Only the first '=' splits the item, so "a=b=c" gives key "a" and value
                    // "b=c". Key and value are both trimmed.
                    value = item.substring(equal + 1).trim()
                }
                // in case of a=rtcp-fb:100 nack
                // or a=fmtp:111 111/103/104
                val valueInt = value.toIntOrNull()
                params[key] = when {
                    valueInt != null -> JsonPrimitive(valueInt)
                    else -> JsonPrimitive(value)
                }
            }

            return params
        }

        /**
         * Writes [sdpObject] back to SDP text, one line per attribute.
         */
        fun serialize(sdpObject: SdpObject): String {
            // Rows are collected without line endings and joined once at the end, so every line
            // gets the same terminator.
            val rows = ArrayList<String>()
            val version = sdpObject.version
            // Session lines are written in a fixed order, v, o, s, i, t, c and then session
            // attributes, whatever order the input had. Each line is left out when its property is
            // null.
            if (version != null) rows += "v=$version"
            val origin = sdpObject.origin
            if (origin != null) {
                // All six origin parts are written in the same positions the o= grammar reads them
                // from, with the IP version appended directly after the literal "IP".
                rows += "o=${origin.username} ${origin.sessionId} ${origin.sessionVersion} ${origin.netType} IP${origin.ipVer} ${origin.address}"
            }
            val name = sdpObject.name
            if (name != null) rows += "s=$name"
            val description = sdpObject.description
            if (description != null) rows += "i=$description"
            val timing = sdpObject.timing
            if (timing != null) rows += "t=${timing.start} ${timing.stop}"
            val conn = sdpObject.connection
            if (conn != null) rows += "c=IN IP${conn.version} ${conn.ip}"
            val icelite = sdpObject.icelite
            // icelite holds the matched token itself, because the grammar captures the whole
            // "ice-lite" text, so it is written after "a=" unchanged. endOfCandidates, rtcpMux,
            // rtcpRsize and bundleOnly are written the same way further down.
            if (icelite != null) rows += "a=$icelite"
            val iceUfrag = sdpObject.iceUfrag
            if (iceUfrag != null) rows += "a=ice-ufrag:${iceUfrag}"
            val icePwd = sdpObject.icePwd
            if (icePwd != null) rows += "a=ice-pwd:${icePwd}"
            val fingerprint = sdpObject.fingerprint
            if (fingerprint != null) rows += "a=fingerprint:${fingerprint.type} ${fingerprint.hash}"
            val groups = sdpObject.groups
            // One a=group line per entry, in list order, with type and mids written exactly as
            // stored.
            groups.forEach {
                rows += "a=group:${it.type} ${it.mids}"
            }
            val extmapAllowMixed = sdpObject.extmapAllowMixed
            // Any non-null value gives the fixed line here. The media-level check below writes the
            // line only when the value is true.
            if (extmapAllowMixed != null) rows += "a=extmap-allow-mixed"
            val msidSemantic = sdpObject.msidSemantic
            // Written with a space after the colon. The grammar's \s? accepts the line with or
            // without that space, so parse reads this output back.
            if (msidSemantic != null) rows += "a=msid-semantic: ${msidSemantic.semantic} ${msidSemantic.token}"
            val sdpObjectMedia = sdpObject.media
            // Each section begins with its m= line, followed by its attributes in a fixed order.
            // The four m= parts are asserted non-null, so a section missing any of them throws
            // NullPointerException.
            sdpObjectMedia.forEach {
                val mediaType = it.type!!
                val port = it.port!!
                val protocol = it.protocol!!
                val payloads = it.payloads!!
                rows += "m=$mediaType $port $protocol $payloads"
                val mediaDescription = it.description
                if (mediaDescription != null) rows += "i=$mediaDescription"
                val connSdpObject = it.connection
                if (connSdpObject != null) rows += "c=IN IP${connSdpObject.version} ${connSdpObject.ip}"
                val bandwidthMedia = it.bandwidth
                if (bandwidthMedia != null) {
                    // One b= line per bandwidth entry, in type:limit form, such as "b=AS:500".
                    bandwidthMedia.forEach {
                        rows += "b=${it.type}:${it.limit}"
                    }
                }
                for (rtp in it.rtp ?: emptyList()) {
                    // The codec name is compared case-sensitively. For "opus" the channel count is
                    // written as 2 and any stored encoding is ignored, so "rtpmap:111 opus/48000"
                    // comes out as "a=rtpmap:111 opus/48000/2".
                    val go = rtp.codec.equals("opus")
                    val codecRate = "/${rtp.rate}"
                    // Other codecs get the rate and then the encoding only when present, so
                    // "rtpmap:0 PCMU/8000" is written back unchanged.
                    rows += "a=rtpmap:${rtp.payload} ${rtp.codec}" + if (go) "$codecRate/2" else "$codecRate${if (rtp.encoding != null) "/${rtp.encoding}" else ""}"
                }
                val fmtps = it.fmtp
                if (fmtps != null) {
                    fmtps.forEach {
                        // One line per fmtp entry. The config text is written back exactly as
                        // stored.
                        rows += "a=fmtp:${it.payload} ${it.config}"
                    }
                }
                val rtcp = it.rtcp
                // Each optional rtcp part is appended only when present and brings its own leading
                // separator, so "a=rtcp:9" comes back without trailing spaces.
                if (rtcp != null) rows += "a=rtcp:${rtcp.port}${if (rtcp.netType != null) " ${rtcp.netType}" else ""}${if (rtcp.ipVer != null) " IP${rtcp.ipVer}" else ""}${if (rtcp.address != null) " ${rtcp.address}" else ""}"
                val rtcpFbTrrInts = it.rtcpFbTrrInt
                if (rtcpFbTrrInts != null) {
                    rtcpFbTrrInts.forEach {
                        // One trr-int line per entry, keeping the stored payload, which may be
                        // "*".
                        rows += "a=rtcp-fb:${it.payload} trr-int ${it.value}"
                    }
                }
                val rtcpFbs = it.rtcpFb
                if (rtcpFbs != null) {
                    rtcpFbs.forEach {
                        rows += "a=rtcp-fb:${it.payloadType} ${it.type}${if (it.subtype != null) " ${it.subtype}" else ""}"
                    }
                }
                val extmaps = it.ext
                if (extmaps != null) {
                    extmaps.forEach {
                        // The uri always gets a space before it, while direction and encryptUri
                        // are added only when set. Value 3 with direction "sendonly" gives
                        // "a=extmap:3/sendonly", then a space and the uri.
                        rows += "a=extmap:${it.value}${if (it.direction != null) "/${it.direction}" else ""}${if (it.encryptUri != null) " ${it.encryptUri}" else ""} ${it.uri}${if (it.config != null) " ${it.config}" else ""}"
                    }
                }
                val extmapAllowMixedMedia = it.extmapAllowMixed
                // Written only when the value is true; null or false writes nothing.
                if (extmapAllowMixedMedia == true) rows += "a=extmap-allow-mixed"
                val cryptos = it.crypto
                if (cryptos != null) {
                    cryptos.forEach {
                        // The session-level crypto config is appended only when present, after a
                        // single space.
                        rows += "a=crypto:${it.id} ${it.suite} ${it.config}${if (it.sessionConfig != null) " ${it.sessionConfig}" else ""}"
                    }
                }
                val setup = it.setup
                // From here, single-valued attributes give one line each, and only when set.
                if (setup != null) rows += "a=setup:$setup"
                val mid = it.mid
                if (mid != null) rows += "a=mid:$mid"
                val msid = it.msid
                if (msid != null) rows += "a=msid:$msid"
                val ptime = it.ptime
                if (ptime != null) rows += "a=ptime:$ptime"
                val maxptime = it.maxptime
                if (maxptime != null) rows += "a=maxptime:$maxptime"
                val direction = it.direction
                if (direction != null) {
                    // Each direction value must have an entry in Direction.names; one without
                    // a mapping makes requireNotNull throw IllegalArgumentException.
                    val sd = requireNotNull(Direction.names[direction])
                    // Writes the name that Direction.names gives for the stored value, after "a=".
                    rows += "a=$sd"
                }
                val iceUfrag2 = it.iceUfrag
                if (iceUfrag2 != null) rows += "a=ice-ufrag:$iceUfrag2"
                val icePwd2 = it.icePwd
                if (icePwd2 != null) rows += "a=ice-pwd:$icePwd2"
                val fingerprintMedia = it.fingerprint
                if (fingerprintMedia != null) rows += "a=fingerprint:${fingerprintMedia.type} ${fingerprintMedia.hash}"
                val candidates = it.candidates
                if (candidates != null) {
                    candidates.forEach {
                        // raddr and rport are written only as a pair. The other optional parts
                        // follow in the grammar's order: tcptype, generation, network-id, then
                        // network-cost.
                        rows += "a=candidate:${it.foundation} ${it.component} ${it.transport} ${it.priority} ${it.ip} ${it.port} typ ${it.type}" +
                                (if (it.raddr != null && it.rport != null) " raddr ${it.raddr} rport ${it.rport}" else "") +
                                (if (it.tcpType != null) " tcptype ${it.tcpType}" else "") +
                                (if (it.generation != null) " generation ${it.generation}" else "") +
                                (if (it.networkId != null) " network-id ${it.networkId}" else "") +
                                (if (it.networkCost != null) " network-cost ${it.networkCost}" else "")
                    }
                }
                val endOfCandidates = it.endOfCandidates
                if (endOfCandidates != null) rows += "a=$endOfCandidates"
                val iceOptions = it.iceOptions
                if (iceOptions != null) rows += "a=ice-options:$iceOptions"
                val ssrcs = it.ssrcs
                if (ssrcs != null) {
                    ssrcs.forEach {
                        // The value is appended only with an attribute, so "a=ssrc:1234 cname:abc"
                        // keeps both, while an entry with just an id gives "a=ssrc:1234".
                        val str = if (it.attribute != null) " ${it.attribute}${(if (it.value != null) ":${it.value}" else "")}" else ""
                        rows += "a=ssrc:${it.id}$str"
                    }
                }
                val ssrcGroups = it.ssrcGroups
                if (ssrcGroups != null) ssrcGroups.forEach {
                    // One line per group, with semantics and the ssrcs text exactly as stored.
                    rows += "a=ssrc-group:${it.semantics} ${it.ssrcs}"
                }
                val rtcpMux = it.rtcpMux
                if (rtcpMux != null) rows += "a=$rtcpMux"
                val rtcpRsize = it.rtcpRsize
                if (rtcpRsize != null) rows += "a=$rtcpRsize"
                val sctpmap = it.sctpmap
                if (sctpmap != null) rows += "a=sctpmap:${sctpmap.sctpmanNumber}"
                val xGoogleFlag = it.xGoogleFlag
                if (xGoogleFlag != null) rows += "a=x-google-flag:$xGoogleFlag"
                val rids = it.rids
                if (rids != null) {
                    rids.forEach {
                        // Only the id field goes into each a=rid line.
                        rows += "a=rid:${it.rid}"
                    }
                }
                val imageattrs = it.imageattrs
                if (imageattrs != null) {
                    imageattrs.forEach {
                        // Only the pt field goes into each a=imageattr line.
                        rows += "a=imageattr:${it.pt}"
                    }
                }
                val simulcast = it.simulcast
                // dir1 and list1 are joined by a single space.
                if (simulcast != null) rows += "a=simulcast:${simulcast.dir1} ${simulcast.list1}"
                val framerate = it.framerate
                if (framerate != null) rows += "a=framerate:$framerate"
                val sourceFilter = it.sourceFilter
                if (sourceFilter != null) {
                    // All five source-filter parts are written in grammar order, with one space
                    // after the colon.
                    rows += "a=source-filter: ${sourceFilter.filterMode} ${sourceFilter.netType} ${sourceFilter.addressTypes} ${sourceFilter.destAddress} ${sourceFilter.srcList}"
                }
                val bundleOnly = it.bundleOnly
                if (bundleOnly != null) rows += "a=$bundleOnly"
                val label = it.label
                if (label != null) rows += "a=label:$label"
                val sctpPort = it.sctpPort
                if (sctpPort != null) rows += "a=sctp-port:$sctpPort"
                val maxMessageSize = it.maxMessageSize
                if (maxMessageSize != null) rows += "a=max-message-size:$maxMessageSize"
            }

            // CRLF ends every line, the last one included, since SDP text uses CRLF line endings.
            // An object that produces no rows yields just "\r\n".
            return rows.joinToString("\r\n", postfix = "\r\n")
        }
    }
}
